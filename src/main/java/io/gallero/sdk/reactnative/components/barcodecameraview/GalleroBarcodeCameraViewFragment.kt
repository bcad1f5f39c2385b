/*
 * instantiate has to run before the first scan result, because emitResult sends through
 * eventEmitter. updateWithConfiguration stores the configuration in configurationHelper, and
 * applyConfiguration pushes every parameter to the view model and the camera view, both in
 * onViewCreated and on each later update while the view exists. A camera permission grant sets the
 * view model's cameraOpened flag, and the navigation events of both view models go to
 * handleNavigation, which emits results or asks for permission.
 */
package io.gallero.sdk.reactnative.components.barcodecameraview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.barcode.entity.BarcodeScanningResult
import io.gallero.sdk.reactnative.R
import io.gallero.sdk.reactnative.components.EventEmitter
import io.gallero.sdk.ui.camera.CameraUiSettings
import io.gallero.sdk.ui.di.components.DaggerBarcodeCameraViewComponent
import io.gallero.sdk.ui.di.components.DaggerSDKUIComponent
import io.gallero.sdk.ui.di.modules.BarcodeModule
import io.gallero.sdk.ui.utils.Event
import io.gallero.sdk.ui.view.barcode.BarcodeCameraView
import io.gallero.sdk.ui.view.barcode.BarcodeCameraViewModel
import io.gallero.sdk.ui.view.barcode.BarcodeNavigationEvents
import io.gallero.sdk.ui.view.barcode.BarcodeScanningSession
import io.gallero.sdk.ui.view.barcode.configuration.BarcodeCameraConfigurationHelper
import io.gallero.sdk.ui.view.barcode.configuration.BarcodeScannerConfigurationParams
import io.gallero.sdk.ui.view.base.PermissionAwareDelegate
import io.gallero.sdk.ui.view.base.PermissionEvents
import io.gallero.sdk.ui.view.base.PermissionViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * The barcode camera of the React Native component: it scans with the configuration from JS and
 * sends each result to JS as BARCODE_SCANNER_RESULT, addressed to the component's root view.
 */
class GalleroBarcodeCameraViewFragment : Fragment() {

    @Inject
    lateinit var factory: ViewModelProvider.Factory

    @Inject
    lateinit var cameraUiSettings: CameraUiSettings

    private val cameraViewModel by viewModels<BarcodeCameraViewModel> { factory }
    private val permissionViewModel by viewModels<PermissionViewModel> { factory }
    private val configurationHelper = BarcodeCameraConfigurationHelper()
    private lateinit var eventEmitter: EventEmitter
    private var barcodeCameraView: BarcodeCameraView? = null

    /** Ties the fragment to the React context and the component's root view, which events address. */
    fun instantiate(reactContext: ReactContext, rootView: View) {
        eventEmitter = EventEmitter(reactContext, rootView)
    }

    /** Takes the configuration from JS; once the camera is open, it reaches the detector at once. */
    fun updateWithConfiguration(configuration: GalleroBarcodeCameraViewConfiguration) {
        // Each field that JS gave in its own form is handed to its setter on the base
        // configuration before that configuration goes to the helper; null fields call nothing.
        configuration.barcodeFormats?.let { configuration.setBarcodeFormatsFilter(it) }
        configuration.acceptedDocumentFormats?.let { configuration.setAcceptedDocumentFormats(it) }
        configuration.additionalConfiguration?.let { configuration.setAdditionalDetectionParameters(it) }
        configuration.engineMode?.let { configuration.setEngineMode(it) }
        configurationHelper.setConfiguration(configuration.barcodeCameraConfiguration)
        // Before onViewCreated or after onDestroyView there is no camera view, so the
        // configuration waits in the helper until onViewCreated applies it.
        if (barcodeCameraView != null) {
            applyConfiguration()
            // onCameraOpened is called again only when the flag, which the permission flow sets,
            // is already true.
            if (cameraViewModel.cameraOpened.value) cameraViewModel.onCameraOpened()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val sdkUIComponent = DaggerSDKUIComponent.builder()
            .sdkComponent(GalleroSDK(requireActivity().application).sdkComponent)
            .build()
        // inject sets factory and cameraUiSettings. It runs before super.onCreate and before the
        // lazy view model delegates are first read, since they need factory.
        DaggerBarcodeCameraViewComponent.builder()
            .sDKUIComponent(sdkUIComponent)
            .barcodeModule(BarcodeModule(BarcodeScanningSession()))
            .build()
            .inject(this)
        super.onCreate(savedInstanceState)
        // cameraOpened follows the permission state: each emission overwrites it, and collection
        // ends with the fragment's lifecycle.
        permissionViewModel.cameraPermissionGranted
            .onEach { cameraViewModel.cameraOpened.value = it }
            .launchIn(lifecycleScope)
        cameraViewModel.navEvents.onEach { handleNavigation(it) }.launchIn(lifecycleScope)
        permissionViewModel.navEvents.onEach { handleNavigation(it) }.launchIn(lifecycleScope)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.gallero_sdk_fragment_barcode_camera_view, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val cameraView = view.findViewById<BarcodeCameraView>(R.id.barcodeCameraView)
        barcodeCameraView = cameraView
        // The camera view gets its UI settings, then the configuration, and only then the two view
        // models.
        cameraView.initCameraView(cameraUiSettings)
        applyConfiguration()
        cameraView.attachViewModel(cameraViewModel)
        cameraView.attachPermissionViewModel(permissionViewModel)
    }

    override fun onStart() {
        super.onStart()
        // The check runs on each start, so a permission granted in the system settings is picked
        // up when the user returns.
        permissionViewModel.checkPermission()
    }

    override fun onDestroyView() {
        // Clearing the reference stops updateWithConfiguration from applying to a destroyed view,
        // and the !! in applyConfiguration depends on this.
        barcodeCameraView = null
        super.onDestroyView()
    }

    private fun applyConfiguration() {
        BarcodeScannerConfigurationParams.values().forEach {
            // Every parameter is applied on each call, not only the changed ones.
            configurationHelper.applyConfigurationValue(it, cameraViewModel, barcodeCameraView!!, requireActivity())
        }
    }

    private fun handleNavigation(event: Event) {
        when (event) {
            is BarcodeNavigationEvents.BarcodeScanned -> emitResult(event.result)
            // Each request builds a new delegate bound to the current activity.
            PermissionEvents.RequestCameraPermission ->
                PermissionAwareDelegate().apply { init(requireActivity()) }.tryAskCameraPermission()
            PermissionEvents.ShowCameraPermissionSetting ->
                PermissionAwareDelegate().apply { init(requireActivity()) }.activateCameraPermission()
            else -> {}
        }
    }

    private fun emitResult(result: BarcodeScanningResult) {
        // Each barcode becomes a map of its text and its format's enum name; two scanned codes
        // give a "barcodes" list of two maps.
        val barcodes = result.barcodeItems.map { mapOf("text" to it.text, "type" to it.barcodeFormat.name) }
        // eventEmitter is lateinit, so a result that arrives before instantiate throws
        // UninitializedPropertyAccessException.
        eventEmitter.emitEvent(
            EventEmitter.NativeEvent.BARCODE_SCANNER_RESULT,
            Arguments.makeNativeMap(mapOf<String, Any>("barcodes" to barcodes))
        )
    }
}
