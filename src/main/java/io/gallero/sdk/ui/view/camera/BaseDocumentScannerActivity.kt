/*
 * Hosts the camera screen for document scanning. It reads an optional configuration bundle from
 * the launching intent, inflates the camera layout and wires two view models to it. Navigation
 * events from both view models go through proceedNavigationEvent, which maps them to cancelling, a
 * licence failure, permission handling or the subclass's closeSnapping. Permission state is
 * rechecked on every start and copied into the camera view model's cameraOpened flag, and the
 * camera is paused on stop.
 */
package io.gallero.sdk.ui.view.camera

import android.os.Bundle
import android.view.KeyEvent
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkActivityCameraBinding
import io.gallero.sdk.ui.utils.CommonNavigationEvent
import io.gallero.sdk.ui.utils.Event
import io.gallero.sdk.ui.view.base.NFBaseActivity
import io.gallero.sdk.ui.view.base.PermissionEvents
import io.gallero.sdk.ui.view.base.PermissionViewModel
import io.gallero.sdk.ui.view.camera.configuration.DocumentScannerConfigurationHelper
import io.gallero.sdk.ui.view.camera.configuration.DocumentScannerConfigurationParams
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import javax.inject.Inject

/**
 * A base camera activity for detecting documents on camera frames.
 */
abstract class BaseDocumentScannerActivity : NFBaseActivity() {

    private lateinit var binding: GalleroSdkActivityCameraBinding

    @Inject
    lateinit var factory: ViewModelProvider.Factory
    val cameraViewModel: DocumentScannerCameraViewModel by viewModels { factory }
    val permissionViewModel: PermissionViewModel by viewModels { factory }

    private val configurationHelper: DocumentScannerConfigurationHelper = DocumentScannerConfigurationHelper()

    override fun create(savedInstanceState: Bundle?) {
        // Reading config
        intent.getBundleExtra("CUSTOM_CONFIGURATION")?.let { extras ->
            configurationHelper.configuration = DocumentScannerConfigurationParams.values().filter {
                // Only parameters whose key is present in the bundle are kept, and a present key
                // whose value reads back as null throws.
                extras.containsKey(it.key)
            }.associate { it.key to extras.getSerializable(it.key)!! }
        }

        binding = GalleroSdkActivityCameraBinding.inflate(layoutInflater)
        setContentView(binding.root)
        super.onCreate(savedInstanceState)

        binding.cameraView.initCameraView(cameraUiSettings)

        // The camera is marked open only while the permission flow reports it as granted.
        permissionViewModel.cameraPermissionGranted
            .onEach { cameraViewModel.cameraOpened.value = it }
            .launchIn(lifecycleScope)

        permissionViewModel.navEvents
            .onEach { proceedNavigationEvent(it) }
            .launchIn(lifecycleScope)

        cameraViewModel.navEvents
            .onEach { proceedNavigationEvent(it) }
            .launchIn(lifecycleScope)

        // This must follow inflation because the helper works on the binding.
        configurationHelper.applyConfiguration(this, binding, cameraViewModel)

        binding.cameraView.attachPermissionViewModel(permissionViewModel)
        binding.cameraView.attachViewModel(cameraViewModel)
    }

    override fun onStart() {
        super.onStart()
        // Rechecking on each start picks up a permission granted in system settings while the
        // screen was hidden.
        permissionViewModel.checkPermission()
    }

    override fun onStop() {
        super.onStop()
        cameraViewModel.pause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Only this request code is handled; results for other codes are ignored here.
            2726 -> {
                permissionViewModel.cameraPermissionChanged()
            }
        }
    }

    /**
     * A key is consumed when the camera view model handles it; otherwise the default handling
     * applies.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?) = when {
        cameraViewModel.onKeyEvent(keyCode)  -> { true }
        else -> { super.onKeyDown(keyCode, event) }
    }

    override fun onBackPressed() {
        // The default back handling is not called, so leaving the screen depends on the view
        // model.
        cameraViewModel.onCancelClicked()
    }

    private fun proceedNavigationEvent(event: Event) {
        // Events that match no branch are ignored.
        when {
            event == CommonNavigationEvent.Cancel -> {
                cancel()
            }
            event is DocumentScannerNavigationEvent.CloseSnapping -> {
                closeSnapping(event)
            }
            event == CommonNavigationEvent.InvalidLicense -> {
                cancelWithInvalidLicense()
            }
            event == PermissionEvents.RequestCameraPermission -> {
                tryAskCameraPermission()
            }
            event == PermissionEvents.ShowCameraPermissionSetting -> {
                activateCameraPermission()
            }
        }
    }

    override fun finishCurrentState() {
        cameraViewModel.onFinishCurrentState()
    }

    /**
     * Subclasses decide how the snapping result is delivered.
     */
    abstract fun closeSnapping(closeSnapping: DocumentScannerNavigationEvent.CloseSnapping)
}
