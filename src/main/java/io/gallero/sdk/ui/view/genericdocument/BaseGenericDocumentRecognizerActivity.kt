/*
 * Runs a camera screen that recognizes documents and lists their fields. It reads an optional
 * configuration bundle from the launching intent, binds the camera and field-list views, and
 * connects three view models to them. The camera permission flag flows from the permission view
 * model into the camera view model. Navigation events from all three view models go through one
 * handler that finishes with a result, cancels or asks for permission. Configuration is stored
 * before the views exist and applied only once they are bound.
 */
package io.gallero.sdk.ui.view.genericdocument

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import io.gallero.genericdocument.entity.GenericDocument
import io.gallero.sdk.ui.genericdocument.databinding.GalleroSdkActivityGenericDocumentCameraBinding
import io.gallero.sdk.ui.result.ResultWrapper
import io.gallero.sdk.ui.utils.CommonNavigationEvent
import io.gallero.sdk.ui.utils.Event
import io.gallero.sdk.ui.view.base.NFBaseActivity
import io.gallero.sdk.ui.view.base.PermissionEvents
import io.gallero.sdk.ui.view.base.PermissionViewModel
import io.gallero.sdk.ui.view.genericdocument.configuration.GenericDocumentConfigurationHelper
import io.gallero.sdk.ui.view.genericdocument.configuration.GenericDocumentRecognizerConfigurationParams
import io.gallero.sdk.ui.view.genericdocument.list.GenericDocumentFieldListView
import io.gallero.sdk.ui.view.genericdocument.list.GenericDocumentFieldListViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

abstract class BaseGenericDocumentRecognizerActivity : NFBaseActivity() {

    @Inject
    lateinit var factory: ViewModelProvider.Factory

    val cameraViewModel: GenericDocumentCameraViewModel by viewModels { factory }
    lateinit var cameraView: GenericDocumentCameraView
    val fieldListViewModel: GenericDocumentFieldListViewModel by viewModels { factory }
    lateinit var fieldListView: GenericDocumentFieldListView

    val permissionViewModel: PermissionViewModel by viewModels { factory }

    private val configurationHelper = GenericDocumentConfigurationHelper()

    override fun create(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only keys that match a configuration parameter and hold a non-null serializable value
        // are kept. Without the bundle, setConfiguration is never called.
        val configurationBundle = intent.getBundleExtra("CUSTOM_CONFIGURATION")
        configurationBundle?.apply {
            setConfiguration(
                GenericDocumentRecognizerConfigurationParams.values()
                    .filter { param -> configurationBundle.containsKey(param.key) }
                    .mapNotNull { param -> configurationBundle.getSerializable(param.key)?.let { Pair(param.key, it) } }
                    .toMap()
            )
        }

        // The lateinit view fields are assigned here, before initCameraView and before any later
        // step uses cameraView or fieldListView.
        GalleroSdkActivityGenericDocumentCameraBinding.inflate(layoutInflater).apply {
            setContentView(root)
            cameraView = genericDocumentCameraView
            fieldListView = genericDocumentListView
        }.also { _ ->
            cameraView.initCameraView(cameraUiSettings)
        }

        // One flag sets both fields, so a denied permission also sets cameraOpened to false.
        permissionViewModel.cameraPermissionGranted
            .onEach { hasPermission ->
                cameraViewModel.onPermissionGranted.value = hasPermission
                cameraViewModel.cameraOpened.value = hasPermission
            }
            .launchIn(lifecycleScope)

        // Every navigation event from the three view models goes through proceedNavEvent.
        // Collection runs in lifecycleScope, so it ends with the activity's lifecycle.
        permissionViewModel.navEvents.onEach { proceedNavEvent(it) }.launchIn(lifecycleScope)
        cameraViewModel.navEvents.onEach { proceedNavEvent(it) }.launchIn(lifecycleScope)
        fieldListViewModel.navEvents.onEach { proceedNavEvent(it) }.launchIn(lifecycleScope)

        // This runs after the views are bound and before the view models are attached, so each
        // parameter reaches views that already exist.
        applyConfiguration()

        cameraView.attachPermissionViewModel(permissionViewModel)
        cameraView.attachViewModel(cameraViewModel)
        fieldListView.attachViewModel(fieldListViewModel)
    }

    override fun onStart() {
        super.onStart()
        // The permission is checked again on every start, so a change made while the activity was
        // stopped is seen.
        permissionViewModel.checkPermission()
    }

    override fun onStop() {
        super.onStop()
        cameraViewModel.pause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // 2726 is the camera permission request code
        if (requestCode == 2726) {
            permissionViewModel.cameraPermissionChanged()
        }
    }

    // configuration start

    private fun setConfiguration(configuration: Map<String, Any>) {
        configurationHelper.setConfiguration(configuration)
    }

    private fun applyConfiguration() {
        // Each parameter goes to the helper, including those the bundle did not contain.
        GenericDocumentRecognizerConfigurationParams.values().forEach { param ->
            configurationHelper.applyConfigurationValue(param, cameraViewModel, cameraView, fieldListView, this)
        }
    }

    // configuration end

    fun finishWithResult(resultDocumentIds: List<ResultWrapper<GenericDocument>>) {
        setResult(Activity.RESULT_OK, buildResultIntent(resultDocumentIds))
        finish()
    }

    private fun buildResultIntent(resultDocumentIds: List<ResultWrapper<GenericDocument>>): Intent {
        return Intent().apply {
            // The list is copied into an ArrayList because putExtra has an overload for ArrayList
            // but none for a plain List. Receivers read it under the "rtuResult" key.
            putExtra("rtuResult", ArrayList(resultDocumentIds))
        }
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        // The field list view gets the back press first. The activity's default back handling runs
        // only when the field list view returns false.
        if (!fieldListView.onBackPressed()) {
            super.onBackPressed()
        }
    }

    private fun proceedNavEvent(navEvent: Event) {
        // Events of any other type match no branch and are ignored.
        when (navEvent) {
            is GenericDocumentNavigationEvent.DocumentScanningFinished -> finishWithResult(navEvent.resultDocumentIds)
            CommonNavigationEvent.Cancel -> cancel()
            CommonNavigationEvent.InvalidLicense -> cancelWithInvalidLicense()
            PermissionEvents.RequestCameraPermission -> tryAskCameraPermission()
            PermissionEvents.ShowCameraPermissionSetting -> activateCameraPermission()
        }
    }
}
