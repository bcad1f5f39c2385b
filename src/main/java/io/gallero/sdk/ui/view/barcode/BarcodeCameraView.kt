/*
 * Hosts the camera preview for barcode scanning together with a permission overlay, a cancel
 * button and a flash button. It connects a barcode detector frame handler and an auto-snapping
 * controller to the camera view, and passes detection results and snapped pictures on to the view
 * model. It also applies the view model's flows for camera open state, frame stopping, flash and
 * autosnap to the camera and the detector. Call attachViewModel before the camera opens. The
 * result handler, the picture callback and the delayed camera-open block all read viewModel and
 * the handler, which are lateinit. Flow subscriptions start only if the view already has a
 * view-tree lifecycle owner; otherwise they are skipped without any error.
 */
package io.gallero.sdk.ui.view.barcode

import android.content.Context
import android.content.pm.PackageManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.barcode.BarcodeAutoSnappingController
import io.gallero.sdk.barcode.BarcodeDetectorFrameHandler
import io.gallero.sdk.barcode.GalleroBarcodeDetector
import io.gallero.sdk.barcode.entity.BarcodeScanningResult
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraOpenCallback
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.camera.CaptureInfo
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.camera.PictureCallback
import io.gallero.sdk.camera.ZoomRange
import io.gallero.sdk.ui.barcode.databinding.GalleroSdkBarcodeCameraViewBinding
import io.gallero.sdk.ui.base.databinding.GalleroSdkCameraViewPermissionPlaceholderBinding
import io.gallero.sdk.ui.camera.CameraUiSettings
import io.gallero.sdk.ui.camera.GalleroCameraContainerView
import io.gallero.sdk.ui.view.barcode.configuration.BarcodeImageGenerationType
import io.gallero.sdk.ui.view.base.IPermissionViewModel
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * View containing camera view for barcode scanning feature.
 */
class BarcodeCameraView(
    context: Context,
    attrs: AttributeSet
) : FrameLayout(context, attrs), IBarcodeCameraView {

    /**
     * Lateinit, so tapping the cancel or flash button before attachViewModel throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: IBarcodeCameraView.ViewModel
    /**
     * Applied to the handler when the detector is created, and again on each camera open. Example:
     * setSuccessfulDetectionInterval(500) called after attach leaves the handler at 1000 until the
     * delayed camera-open block runs.
     */
    private var barcodeDetectionInterval: Long = DEFAULT_DETECTION_INTERVAL
    private var barcodeImageGenerationType: BarcodeImageGenerationType = BarcodeImageGenerationType.NONE
    private lateinit var permissionViewModel: IPermissionViewModel

    /**
     * Created in setBarcodeDetector, which runs from attachViewModel. The stopNewFrames collector
     * and the camera-open block both dereference it.
     */
    private lateinit var barcodeDetectorFrameHandler: BarcodeDetectorFrameHandler
    private lateinit var barcodeAutoSnappingController: BarcodeAutoSnappingController

    // Declare binding to access child views
    @VisibleForTesting
    internal var cameraBinding: GalleroSdkBarcodeCameraViewBinding
    @VisibleForTesting
    internal var permissionBinding: GalleroSdkCameraViewPermissionPlaceholderBinding

    /**
     * Inflating with attachToRoot true adds the layout's children directly to this FrameLayout.
     */
    init {
        // Setup main binding and bind to child views
        cameraBinding = GalleroSdkBarcodeCameraViewBinding.inflate(LayoutInflater.from(context), this, true)
        permissionBinding = cameraBinding.cameraPermissionView
        // Cancel button
        with( cameraBinding.cancelView) {
            setOnClickListener { viewModel.onCancelClicked() }
        }
        // Flash button
        with(cameraBinding.flashBtn) {
            setOnClickListener { viewModel.onFlashClicked() }
            // INVISIBLE rather than GONE keeps the button's space in the layout on devices without
            // a flash.
            visibility = if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) View.VISIBLE else View.INVISIBLE
        }
        // Enable button
        with(permissionBinding.enableCameraBtn) {
            setOnClickListener { permissionViewModel.onActivateCameraPermission() }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Only pauses the camera. In this class, only the cameraOpened collector calls onResume,
        // so reattaching the view does not restart the preview by itself.
        closeCamera()
    }

    private fun setBarcodeDetector(galleroBarcodeDetector: GalleroBarcodeDetector) {
        barcodeDetectorFrameHandler = BarcodeDetectorFrameHandler.attach(cameraBinding.galleroCameraView, galleroBarcodeDetector)
        // Starts disabled so that no frames are analysed until the camera-open block enables it,
        // 300 ms after the camera reports open.
        barcodeDetectorFrameHandler.setEnabled(false)
        barcodeDetectorFrameHandler.setDetectionInterval(barcodeDetectionInterval);

        barcodeDetectorFrameHandler.addResultHandler(barcodeFrameResultHandler)
        barcodeAutoSnappingController = BarcodeAutoSnappingController.attach(cameraBinding.galleroCameraView, barcodeDetectorFrameHandler)
        // Stays off until the autosnapEnabled flow emits true.
        barcodeAutoSnappingController.setEnabled(false)
    }

    fun setCameraPreviewMode(cameraPreviewMode: CameraPreviewMode) {
        cameraBinding.galleroCameraView.setPreviewMode(cameraPreviewMode)
    }

    override fun attachViewModel(viewModel: IBarcodeCameraView.ViewModel) {
        this.viewModel = viewModel
        // Must run before subscribeViews, because the stopNewFrames and autosnapEnabled collectors
        // use the handler and the controller that this call creates.
        setBarcodeDetector(viewModel.scanner)
        subscribeViews(viewModel)
    }

    override fun attachPermissionViewModel(viewModel: IPermissionViewModel) {
        this.permissionViewModel = viewModel
        subscribePermissionViewModel(viewModel)
    }

    private fun subscribePermissionViewModel(viewModel: IPermissionViewModel) {
        // Safe approach to get the Lifecycle Scope
        val scope = this.findViewTreeLifecycleOwner()?.lifecycleScope ?: return

        viewModel.cameraPermissionGranted
            .onEach { granted -> updateCameraPermissionView(granted) }
            .launchIn(scope)
    }

    override fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode) {
        // The else branch leaves every other mode without an orientation lock.
        when (cameraOrientationMode) {
            CameraOrientationMode.PORTRAIT -> cameraBinding.galleroCameraView.lockToPortrait(true)
            CameraOrientationMode.LANDSCAPE -> cameraBinding.galleroCameraView.lockToLandscape(true)
            else -> { /* no orientation lock */ }
        }
    }

    override fun setCameraModule(cameraModule: CameraModule) {
        cameraBinding.galleroCameraView.setCameraModule(cameraModule)
    }

    override fun setCameraZoomFactor(zoomFactor: Float) {
        cameraBinding.galleroCameraView.setOpticalZoomLevel(zoomFactor)
    }

    override fun setCameraZoomRange(zoomRange: ZoomRange) {
        cameraBinding.galleroCameraView.setOpticalZoomRange(zoomRange)
    }

    override fun lockMinFocusDistance(lockMinFocusDistance: Boolean) {
        cameraBinding.galleroCameraView.lockMinFocusDistance(lockMinFocusDistance)
    }

    private val barcodeFrameResultHandler = object : BarcodeDetectorFrameHandler.ResultHandler {
        override fun handle(result: FrameHandlerResult<BarcodeScanningResult, SdkLicenseError>): Boolean {
            // Every frame result, whether a success or an SdkLicenseError, goes to the view model
            // without filtering. The handler returns false for every result.
            viewModel.barcodeScanned(result)
            return false
        }
    }

    private fun closeCamera() {
        cameraBinding.galleroCameraView.onPause()
    }

    internal fun initCameraView(cameraUiSettings: CameraUiSettings) {
        // Picks the camera implementation from the settings. Call this before the camera opens so
        // that the callbacks below are registered in time.
        cameraBinding.galleroCameraView.setCameraType(
            if (cameraUiSettings.useCameraX) GalleroCameraContainerView.CameraType.CAMERA_X
            else GalleroCameraContainerView.CameraType.CWAC_CAMERA
        )

        cameraBinding.galleroCameraView.addPictureCallback(object : PictureCallback {
            override fun onPictureTaken(image: ByteArray, captureInfo: CaptureInfo) {
                // Turns the flash off before handing the JPEG bytes and their orientation to the
                // view model.
                cameraBinding.galleroCameraView.useFlash(false)
                viewModel.pageSnapped(image, captureInfo.imageOrientation)
            }
        })

        // Sets FILL_IN as the default. A later setCameraPreviewMode call replaces it.
        cameraBinding.galleroCameraView.setPreviewMode(CameraPreviewMode.FILL_IN)

        cameraBinding.galleroCameraView.setCameraOpenCallback(object : CameraOpenCallback {
            override fun onCameraOpened() {
                // Defers setup by CAMERA_OPENED_DELAY_MILLIS. It then reapplies the current
                // interval, enables detection, sets focus and flash, and only after that notifies
                // the view model.
                cameraBinding.galleroCameraView.postDelayed({
                    barcodeDetectorFrameHandler.setDetectionInterval(barcodeDetectionInterval)
                    barcodeDetectorFrameHandler.setEnabled(true)
                    cameraBinding.galleroCameraView.setShutterSound(false)
                    cameraBinding.galleroCameraView.continuousFocus()
                    // Takes effect only if cameraOpened.value is already true, because
                    // viewModel.onCameraOpened is called on the next line.
                    updateFlashState(viewModel.flash.value)
                    viewModel.onCameraOpened()
                }, CAMERA_OPENED_DELAY_MILLIS)
            }
        })
    }

    private fun subscribeViews(viewModel: IBarcodeCameraView.ViewModel) {
        // Safe approach to get the Lifecycle Scope
        val scope = this.findViewTreeLifecycleOwner()?.lifecycleScope ?: return

        // True resumes the camera and false pauses it. This is the only place in this class that
        // resumes it.
        viewModel.cameraOpened
            .onEach { isOpened ->
                if (isOpened) cameraBinding.galleroCameraView.onResume()
                else cameraBinding.galleroCameraView.onPause()
            }
            .launchIn(scope)

        viewModel.stopNewFrames
            .onEach { shouldStop -> barcodeDetectorFrameHandler.setEnabled(!shouldStop) }
            .launchIn(scope)

        viewModel.flash
            .onEach { isOn -> updateFlashState(isOn) }
            .launchIn(scope)

        viewModel.autosnapEnabled
            .onEach { isEnabled -> barcodeAutoSnappingController.setEnabled(isEnabled) }
            .launchIn(scope)
    }

    @VisibleForTesting
    internal fun updateCameraPermissionView(cameraPermissionGranted: Boolean) {
        // Granting permission hides the overlay and restarts the preview. Denying it only shows
        // the overlay and leaves the preview as it is.
        if (cameraPermissionGranted) {
            with(permissionBinding.cameraPermissionView) {
                visibility = View.GONE
            }
            cameraBinding.galleroCameraView.restartPreview()
        } else {
            with(permissionBinding.cameraPermissionView) {
                visibility = View.VISIBLE
            }
        }
    }

    override fun setSuccessfulDetectionInterval(detectionIntervalInMs: Long) {
        // Only stored here. The handler picks it up on the next camera open.
        barcodeDetectionInterval = detectionIntervalInMs
    }

    @VisibleForTesting
    internal fun updateFlashState(isFlashEnabled: Boolean) {
        // While the view model reports the camera closed, neither the button state nor the torch
        // changes.
        if (viewModel.cameraOpened.value) {
            cameraBinding.flashBtn.isChecked = isFlashEnabled
            cameraBinding.galleroCameraView.useFlash(isFlashEnabled)
        }
    }

    fun setBarcodeImageGenerationType(barcodeImageGenerationType: BarcodeImageGenerationType) {
        this.barcodeImageGenerationType = barcodeImageGenerationType
    }

    companion object {
        /**
         * Delay between the camera-open callback and enabling detection. The default interval of
         * 1000 ms is used until setSuccessfulDetectionInterval changes it.
         */
        private const val CAMERA_OPENED_DELAY_MILLIS = 300L
        private const val DEFAULT_DETECTION_INTERVAL = 1000L
    }
}
