/*
 * Hosts a camera preview with a wide finder overlay for license plates, connects a license plate
 * scanner to the camera through a frame handler, and sends scan results to an attached view model.
 * attachViewModel must run before any click, camera-open callback or scan result arrives, because
 * those read the lateinit viewModel and frameHandler. Flows from the view models are collected in
 * the view tree's lifecycle scope. They start and stop the preview, set the flash, enable the
 * frame handler and show or hide the permission placeholder. Results pass through a shake pause
 * controller, and a validated scan disables the frame handler until the preview is resumed or
 * stopNewFrames turns false.
 */
package io.gallero.sdk.ui.view.licenseplate

import android.content.Context
import android.content.pm.PackageManager
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraOpenCallback
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.licenseplate.LicensePlateScanResult
import io.gallero.sdk.licenseplate.LicensePlateScanner
import io.gallero.sdk.licenseplate.LicensePlateScannerFrameHandler
import io.gallero.sdk.ui.base.databinding.GalleroSdkCameraViewPermissionPlaceholderBinding
import io.gallero.sdk.ui.camera.CameraUiSettings
import io.gallero.sdk.ui.camera.FinderAspectRatio
import io.gallero.sdk.ui.camera.GalleroCameraContainerView
import io.gallero.sdk.ui.licenseplate.databinding.GalleroSdkLicensePlateCameraViewBinding
import io.gallero.sdk.ui.view.base.IPermissionViewModel
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.interactor.ShakePauseController
import io.gallero.sdk.ui.view.licenseplate.ILicensePlateCameraView.ViewModel
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class LicensePlateCameraView(
    context: Context,
    attrs: AttributeSet
) : FrameLayout(context, attrs), ILicensePlateCameraView, LicensePlateScannerFrameHandler.ResultHandler {

    /**
     * Results reach the view model only when check() returns true. Its delayAfterMove is 1000 ms
     * by default and setSignificantShakeDelay can change it.
     */
    private val pauseController: ShakePauseController = ShakePauseController(context)

    internal var binding: GalleroSdkLicensePlateCameraViewBinding
    internal var permissionBinding: GalleroSdkCameraViewPermissionPlaceholderBinding

    init {
        // attachToRoot is true, so the inflated layout becomes a child of this FrameLayout.
        binding = GalleroSdkLicensePlateCameraViewBinding.inflate(LayoutInflater.from(context), this, true)
        permissionBinding = binding.cameraPermissionView

        // These listeners read the lateinit view models, so a tap before attachViewModel or
        // attachPermissionViewModel throws UninitializedPropertyAccessException.
        binding.cancelView.setOnClickListener { viewModel.onCancelClicked() }
        binding.flashBtn.setOnClickListener { viewModel.onFlashClicked() }
        permissionBinding.enableCameraBtn.setOnClickListener { permissionViewModel.onActivateCameraPermission() }

        binding.finderOverlay.zoomLevel = DEFAULT_ZOOM_LEVEL
        // 70 dp is converted to pixels with the screen density, and toInt truncates the result. At
        // density 2.75, for example, 192.5 becomes 192 px.
        binding.finderOverlay.setFixedFinderHeight(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                DEFAULT_FINDER_HEIGHT,
                resources.displayMetrics
            ).toInt()
        )
        // The finder keeps a 4:1 width-to-height ratio, which fits a plate's wide, short shape.
        binding.finderOverlay.requiredAspectRatios = listOf(DEFAULT_ASPECT_RATIO)
        val hasFlash = context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
        // INVISIBLE keeps the button's space in the layout, so the other controls do not shift on
        // devices without a flash.
        binding.flashBtn.visibility = when (hasFlash) {
            true -> View.VISIBLE
            false -> View.INVISIBLE
        }
        pauseController.delayAfterMove = DEFAULT_SHAKE_DELAY_LICENSE_PLATE
    }

    private lateinit var viewModel: ViewModel

    private lateinit var permissionViewModel: IPermissionViewModel

    private lateinit var frameHandler: LicensePlateScannerFrameHandler

    private fun setLicensePlateScanner(recognizer: LicensePlateScanner) {

        // The handler attaches to the camera view, and this view registers itself to receive every
        // result.
        frameHandler = LicensePlateScannerFrameHandler.attach(binding.galleroCameraView, recognizer)
        frameHandler.addResultHandler(this)

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        pauseController.onResume()
    }

    override fun onDetachedFromWindow() {
        // The camera is paused before super so it stops while the view is still attached.
        binding.galleroCameraView.onPause()
        pauseController.onPause()
        super.onDetachedFromWindow()
    }

    override fun attachViewModel(viewModel: ViewModel) {
        this.viewModel = viewModel
        setLicensePlateScanner(viewModel.scanner)
        subscribeViews(viewModel)
    }

    override fun attachPermissionViewModel(viewModel: IPermissionViewModel) {
        permissionViewModel = viewModel
        subscribePermissionViewModel(viewModel)
    }

    private fun subscribePermissionViewModel(viewModel: IPermissionViewModel) {
        // With no lifecycle owner in the view tree, it returns and nothing is collected, so the
        // placeholder never updates.
        val scope = findViewTreeLifecycleOwner()?.lifecycleScope ?: return

        viewModel.cameraPermissionGranted
            .onEach {
                updateCameraPermissionView(it)
            }
            .launchIn(scope)
    }

    /**
     * Errors and results that fail validation still reach the view model, but they leave frames
     * flowing. Only a successful, validated scan disables the handler.
     */
    override fun handle(result: FrameHandlerResult<LicensePlateScanResult, SdkLicenseError>): Boolean {
        if (pauseController.check()) {
            viewModel.licensePlateScanned(result)
            if (result is FrameHandlerResult.Success && result.value.validationSuccessful) {
                frameHandler.setEnabled(false)
            }
        }
        return false
    }

    override fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode) {
        when (cameraOrientationMode) {
            // Any other mode leaves the orientation lock as it is.
            CameraOrientationMode.PORTRAIT -> binding.galleroCameraView.lockToPortrait(true)
            CameraOrientationMode.LANDSCAPE -> binding.galleroCameraView.lockToLandscape(true)
            else -> Unit
        }
    }

    override fun setCameraModule(cameraModule: CameraModule) {
        binding.galleroCameraView.setCameraModule(cameraModule)
    }

    fun setCameraPreviewMode(cameraPreviewMode: CameraPreviewMode) {
        binding.galleroCameraView.setPreviewMode(cameraPreviewMode)

    }

    internal fun initCameraView(cameraUiSettings: CameraUiSettings) {
        val cameraType = when (cameraUiSettings.useCameraX) {
            true -> GalleroCameraContainerView.CameraType.CAMERA_X
            false -> GalleroCameraContainerView.CameraType.CWAC_CAMERA
        }
        with(binding.galleroCameraView) {
            setCameraType(cameraType)
            setPreviewMode(CameraPreviewMode.FILL_IN)
            setCameraOpenCallback(object : CameraOpenCallback {
                override fun onCameraOpened() {
                    // Apply camera settings shortly after the camera has opened
                    binding.galleroCameraView.postDelayed({
                        binding.galleroCameraView.setShutterSound(false)
                        binding.galleroCameraView.continuousFocus()
                        // Reading the current flow values applies any flash or stop-preview state
                        // that was set before the camera finished opening.
                        updateFlashState(viewModel.flash.value)
                        onResultConfirmationPending(viewModel.stopPreview.value)
                    }, CAMERA_OPENED_DELAY_MILLIS)
                }
            })
        }
    }

    private fun subscribeViews(viewModel: ViewModel) {
        val scope = findViewTreeLifecycleOwner()?.lifecycleScope ?: return

        // The lambda runs whenever either flow emits. While the camera is closed, stopPreview is
        // ignored and the camera stays paused.
        combine(viewModel.cameraOpened, viewModel.stopPreview) { cameraOpened, stopPreview ->
            if (cameraOpened) {
                binding.galleroCameraView.onResume()
                onResultConfirmationPending(stopPreview)
            } else {
                binding.galleroCameraView.onPause()
            }
        }.launchIn(scope)
        viewModel.flash
            .onEach {updateFlashState(it)}
            .launchIn(scope)

        // true disables frame delivery to the scanner, and false enables it again.
        viewModel.stopNewFrames
            .onEach { frameHandler.setEnabled(!it) }
            .launchIn(scope)
    }

    /**
     * While a result waits for confirmation, the preview is frozen and queued recognitions are
     * dropped. Otherwise the preview restarts and the handler is re-enabled, which undoes the
     * disable in handle.
     */
    private fun onResultConfirmationPending(isPending: Boolean) {
        if (isPending) {
            binding.galleroCameraView.stopPreview()
            viewModel.onCleanRecognitionQueue()
        } else {
            binding.galleroCameraView.startPreview()
            frameHandler.setEnabled(true)
        }
    }

    private fun updateCameraPermissionView(cameraPermissionGranted: Boolean) {
        if (cameraPermissionGranted) {
            permissionBinding.cameraPermissionView.visibility = View.GONE
            // After permission is granted, the preview is restarted so the camera can start
            // showing frames without the view being recreated.
            binding.galleroCameraView.restartPreview()
        } else {
            permissionBinding.cameraPermissionView.visibility = View.VISIBLE
        }
    }

    private fun updateFlashState(flash: Boolean) {
        // Flash changes are ignored while the camera is closed. The camera-open callback applies
        // the current value again once it opens.
        if (viewModel.cameraOpened.value) {
            binding.flashBtn.isChecked = flash
            binding.galleroCameraView.useFlash(flash)
        }
    }

    internal fun setSignificantShakeDelay(delay: Long) {
        pauseController.delayAfterMove = delay
    }

    companion object {
        private const val CAMERA_OPENED_DELAY_MILLIS = 300L
        private const val DEFAULT_SHAKE_DELAY_LICENSE_PLATE = 1000L
        private const val DEFAULT_ZOOM_LEVEL = 1.4f
        private const val DEFAULT_FINDER_HEIGHT = 70f
        /**
         * Width 4.0 and height 1.0 give the finder the 4:1 ratio applied in init.
         */
        private val DEFAULT_ASPECT_RATIO = FinderAspectRatio(width = 4.0, height = 1.0)
    }
}
