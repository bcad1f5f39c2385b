/*
 * Runs a text data scanning camera screen and returns the scanned step result to whoever launched
 * it. During create, optional configuration values are read from the launching intent into a
 * helper. The helper then pushes every parameter onto the view model, camera view, scanner and
 * activity before the camera view is given both view models. Navigation events from the scanner
 * and permission view models both go through handleNavigation, which cancels, asks for camera
 * permission or finishes with a result intent. Permission is checked again on every start, its
 * granted state is copied into the scanner's cameraOpened, and scanning is paused on stop.
 */
package io.gallero.sdk.ui.view.generictext

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import io.gallero.sdk.ui.generictext.databinding.GalleroSdkActivityGenericTextCameraBinding
import io.gallero.sdk.ui.utils.CommonNavigationEvent
import io.gallero.sdk.ui.utils.Event
import io.gallero.sdk.ui.view.base.NFBaseActivity
import io.gallero.sdk.ui.view.base.PermissionEvents
import io.gallero.sdk.ui.view.base.PermissionViewModel
import io.gallero.sdk.ui.view.generictext.configuration.TextDataScannerConfigurationHelper
import io.gallero.sdk.ui.view.generictext.configuration.TextDataScannerConfigurationParams
import io.gallero.sdk.ui.view.generictext.entity.TextDataScannerStepResult
import io.gallero.sdk.util.log.LoggerProvider
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import javax.inject.Inject

abstract class BaseTextDataScannerActivity : NFBaseActivity() {

    @Inject
    lateinit var factory: ViewModelProvider.Factory

    /**
     * Built lazily through the injected factory, so the factory must be injected before the first
     * access.
     */
    internal val viewModel: TextDataScannerCameraViewModel by viewModels { factory }

    private val permissionViewModel: PermissionViewModel by viewModels { factory }

    private lateinit var genericTextCameraView: TextDataCameraView

    private lateinit var binding: GalleroSdkActivityGenericTextCameraBinding

    /**
     * Holds the values read from the intent bundle until applyConfiguration reads them, so
     * setConfiguration has to run first.
     */
    private val configurationHelper = TextDataScannerConfigurationHelper()

    override fun create(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Collect only the configuration values present in the custom configuration bundle
        intent.getBundleExtra("CUSTOM_CONFIGURATION")?.let{ bundle ->
            configurationHelper.setConfiguration(
                TextDataScannerConfigurationParams.values()
                    .filter { bundle.containsKey(it.key) }
                    .mapNotNull { configParam ->
                        bundle.getSerializable(configParam.key)
                            ?.let { configParam.key to it }
                    }.toMap()
            )
        }

        binding = GalleroSdkActivityGenericTextCameraBinding.inflate(layoutInflater)
        genericTextCameraView = binding.genericTextCameraView
        genericTextCameraView.initCameraView(cameraUiSettings)
        setContentView(binding.root)
        // Stops before any flow is collected or view model attached, so a scanner with no steps
        // never reaches the camera; the return keeps the rest of create from running after
        // finish().
        if (!viewModel.isInitialized) {
            LoggerProvider.getLogger().e(TAG, "TextData scanning was not initialized: steps are empty!")
            finish()
            return
        }
        with(permissionViewModel) {
            // Each emission, granted or not, overwrites cameraOpened, so the camera state follows
            // the latest permission state.
            cameraPermissionGranted.onEach {
                viewModel.cameraOpened.value = it
            }.launchIn(lifecycleScope)
        }

        // Both flows are collected in lifecycleScope, so collection ends when the activity is
        // destroyed.
        viewModel.navEvents.onEach { handleNavigation(it) }.launchIn(lifecycleScope)
        permissionViewModel.navEvents.onEach { handleNavigation(it) }.launchIn(lifecycleScope)
        // Every parameter is applied, including ones the bundle did not contain; what happens for
        // those is left to the helper.
        applyConfiguration(viewModel)
        genericTextCameraView.attachViewModel(viewModel)
        genericTextCameraView.attachPermissionViewModel(permissionViewModel)
    }

    override fun onStart() {
        super.onStart()
        // Checking on each start picks up a permission that changed while the activity was
        // stopped.
        permissionViewModel.checkPermission()
    }

    override fun onStop() {
        viewModel.pause()
        super.onStop()
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only results for request code 2726 re-read the permission state; other codes go to the
        // base class alone.
        if (requestCode == 2726) {
            permissionViewModel.cameraPermissionChanged()
        }
    }

    private fun applyConfiguration(model: TextDataScannerCameraViewModel) {
        TextDataScannerConfigurationParams.values().forEach {
            configurationHelper.applyConfigurationValue(it, model, genericTextCameraView, model.scanner, this)
        }
    }

    private fun handleNavigation(navigationEvent: Event) {
        // Used as a statement without else, so an event of any other type is ignored.
        when (navigationEvent) {
            is CommonNavigationEvent.Cancel -> cancel()
            is CommonNavigationEvent.InvalidLicense -> cancelWithInvalidLicense()
            is TextDataScannerNavigationEvent.TextDataScannerStepScanned -> finishWithResult(navigationEvent.stepResult)
            is PermissionEvents.RequestCameraPermission -> tryAskCameraPermission()
            is PermissionEvents.ShowCameraPermissionSetting -> activateCameraPermission()
        }
    }

    fun finishWithResult(result: TextDataScannerStepResult) {
        // The result is set before finish() so the caller receives RESULT_OK together with the
        // data.
        setResult(RESULT_OK, buildResultIntent(result))
        finish()
    }

    private fun buildResultIntent(result: TextDataScannerStepResult): Intent {
        val data = Intent()
        // The single result is wrapped in a one-element array, so the caller reads an array under
        // "rtuResult", not a single object.
        data.putExtra("rtuResult", arrayOf(result))
        return data
    }


    companion object {
        private const val TAG = "TextDataScanner"
    }
}
