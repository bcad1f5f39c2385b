/*
 * Hosts a camera preview for medical certificate recognition and connects a frame handler and an
 * auto-snapping controller to it. Frame results, cancel and flash clicks, and snapped pictures are
 * passed on to an attached view model. The view model's state flows for opened state, flash, hint,
 * frame processing and picture processing are collected on the view tree lifecycle owner's scope,
 * and they drive the preview and the overlay widgets. Because the view models are lateinit, they
 * must be attached before a button is clicked or the camera-open callback fires. Subscriptions
 * happen only if a lifecycle owner can be found when attaching.
 */
package io.gallero.sdk.ui.view.mc

import android.content.Context
import android.content.pm.PackageManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraOpenCallback
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.camera.CaptureInfo
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.camera.PictureCallback
import io.gallero.sdk.camera.autosnapping.IAutoSnappingController
import io.gallero.sdk.mcrecognizer.MedicalCertificateAutoSnappingController
import io.gallero.sdk.mcrecognizer.MedicalCertificateFrameHandler
import io.gallero.sdk.mcrecognizer.MedicalCertificateRecognizer
import io.gallero.sdk.mcrecognizer.entity.MedicalCertificateRecognizerResult
import io.gallero.sdk.ui.base.databinding.GalleroSdkCameraViewPermissionPlaceholderBinding
import io.gallero.sdk.ui.camera.CameraUiSettings
import io.gallero.sdk.ui.camera.FinderAspectRatio
import io.gallero.sdk.ui.camera.GalleroCameraContainerView
import io.gallero.sdk.ui.mc.databinding.GalleroSdkMcCameraViewBinding
import io.gallero.sdk.ui.view.base.IPermissionViewModel
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class MedicalCertificateCameraView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs),
    IMedicalCertificateRecognizerView {

    companion object {
        /**
         * The wait after the camera reports it is open before shutter sound, focus and flash are
         * applied.
         */
        private const val CAMERA_OPENED_DELAY_MILLIS = 300L

        private val DEFAULT_ASPECT_RATIO = FinderAspectRatio(4.0, 1.0)
        private const val DEFAULT_ZOOM_LEVEL = 1.4f
    }

    /**
     * Inflated with attachToRoot set to true, so the layout's children become children of this
     * FrameLayout.
     */
    internal var binding: GalleroSdkMcCameraViewBinding =
        GalleroSdkMcCameraViewBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Taken from the placeholder included in the main layout, so it shares the same inflation.
     */
    internal var permissionBinding: GalleroSdkCameraViewPermissionPlaceholderBinding = binding.cameraPermissionView

    /**
     * Assigned in attachViewModel; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: IMedicalCertificateRecognizerView.ViewModel
    /**
     * Created together with autoSnappingController in setMedicalCertificateRecognizer; the
     * collectors in subscribeViews use both.
     */
    private lateinit var frameHandler: MedicalCertificateFrameHandler
    private lateinit var autoSnappingController: MedicalCertificateAutoSnappingController

    private lateinit var permissionViewModel: IPermissionViewModel

    /**
     * Notified on every auto-snap; a null value makes the snap go unreported, and the listener's
     * return value is ignored.
     */
    var snappingCallback: IAutoSnappingController.Callback? = null

    /**
     * The listeners reach lateinit view models lazily, so a click before attaching throws.
     */
    init {
        binding.cancelBtn.setOnClickListener { viewModel.onCancelClicked() }
        binding.flashBtn.setOnClickListener { viewModel.onFlashClicked() }
        permissionBinding.enableCameraBtn.setOnClickListener { permissionViewModel.onActivateCameraPermission() }
        val packageManager = context.packageManager
        // INVISIBLE rather than GONE keeps the button's layout space when the device has no flash.
        binding.flashBtn.visibility =
            if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) VISIBLE else INVISIBLE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The camera paused on detach resumes here, since an unchanged opened state is not sent again.
        if (::viewModel.isInitialized && viewModel.cameraOpened.value) binding.galleroCameraView.onResume()
    }

    override fun onDetachedFromWindow() {
        // Pauses the camera so it does not keep running while the view is off screen.
        binding.galleroCameraView.onPause()
        super.onDetachedFromWindow()
    }

    /**
     * The order matters: viewModel must be set before handlers call it, and frameHandler and
     * autoSnappingController must exist before subscribeViews starts collectors that use them.
     */
    override fun attachViewModel(viewModel: IMedicalCertificateRecognizerView.ViewModel) {
        this.viewModel = viewModel
        setMedicalCertificateRecognizer(viewModel.scanner)
        subscribeViews(viewModel)
    }

    override fun attachPermissionViewModel(viewModel: IPermissionViewModel) {
        this.permissionViewModel = viewModel
        subscribePermissionViewModel(viewModel)
    }

    private fun subscribePermissionViewModel(viewModel: IPermissionViewModel) {
        // With no lifecycle owner found, nothing is subscribed and the permission placeholder
        // never updates.
        findViewTreeLifecycleOwner()
            ?.apply {
                viewModel.cameraPermissionGranted
                    .onEach { cameraPermissionGranted -> updateCameraPermissionView(cameraPermissionGranted) }
                    .launchIn(scope = lifecycleScope)
            }
    }

    override fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode) {
        // Any other mode leaves the current orientation lock unchanged.
        when (cameraOrientationMode) {
            CameraOrientationMode.PORTRAIT -> binding.galleroCameraView.lockToPortrait(true)
            CameraOrientationMode.LANDSCAPE -> binding.galleroCameraView.lockToLandscape(true)
            else -> {}
        }
    }

    override fun setCameraModule(cameraModule: CameraModule) {
        binding.galleroCameraView.setCameraModule(cameraModule)
    }

    fun setCameraPreviewMode(cameraPreviewMode: CameraPreviewMode) {
        binding.galleroCameraView.setPreviewMode(cameraPreviewMode)
    }

    private fun setMedicalCertificateRecognizer(scanner: MedicalCertificateRecognizer) {
        // Each frame result, whether recognition or license error, is forwarded to
        // viewModel.onResult.
        frameHandler = MedicalCertificateFrameHandler.attach(binding.galleroCameraView, scanner).apply {
            addResultHandler(object : MedicalCertificateFrameHandler.ResultHandler {
                override fun handle(result: FrameHandlerResult<MedicalCertificateRecognizerResult, SdkLicenseError>): Boolean {
                    viewModel.onResult(result)
                    return false
                }
            })
        }

        // The controller is driven by the frame handler, so disabling either stops auto-snapping.
        autoSnappingController = MedicalCertificateAutoSnappingController.attach(binding.galleroCameraView, frameHandler)
            .also {
                it.setAutoSnappingCallback(object : IAutoSnappingController.Callback {
                    override fun onAutoSnapping(): Boolean {
                        snappingCallback?.onAutoSnapping()
                        return false
                    }
                })
            }
    }

    internal fun initCameraView(cameraUiSettings: CameraUiSettings) {
        // useCameraX true selects CameraX; otherwise the CWAC camera implementation is used.
        binding.galleroCameraView.setCameraType(if (cameraUiSettings.useCameraX) GalleroCameraContainerView.CameraType.CAMERA_X else GalleroCameraContainerView.CameraType.CWAC_CAMERA)
        binding.galleroCameraView.setPreviewMode(CameraPreviewMode.FILL_IN)
        binding.galleroCameraView.setForceMaxSnappingSize(true)
        binding.galleroCameraView.addPictureCallback(object : PictureCallback {
            override fun onPictureTaken(image: ByteArray, captureInfo: CaptureInfo) {
                this@MedicalCertificateCameraView.onPictureTaken(image, captureInfo)
            }
        })
        binding.galleroCameraView.setCameraOpenCallback(object : CameraOpenCallback {
            override fun onCameraOpened() {
                // This delayed block reads viewModel.flash, so the view model must be attached by
                // the time the camera opens; updateFlashState then reapplies a flash choice made
                // before opening.
                binding.galleroCameraView.postDelayed({
                    binding.galleroCameraView.setShutterSound(false)
                    binding.galleroCameraView.continuousFocus()
                    updateFlashState(viewModel.flash.value)
                }, CAMERA_OPENED_DELAY_MILLIS)

            }
        })
    }

    private fun subscribeViews(viewModel: IMedicalCertificateRecognizerView.ViewModel) {
        findViewTreeLifecycleOwner()
            ?.apply {
                // true resumes the camera preview and false pauses it; an unchanged value is not
                // emitted again, which onAttachedToWindow accounts for.
                viewModel.cameraOpened
                    .onEach { cameraOpened -> if (cameraOpened) binding.galleroCameraView.onResume() else binding.galleroCameraView.onPause() }
                    .launchIn(scope = lifecycleScope)
                viewModel.flash
                    .onEach { flash -> updateFlashState(flash) }
                    .launchIn(scope = lifecycleScope)
                // An empty hint hides the text view instead of showing an empty label.
                viewModel.hint
                    .onEach { hint ->
                        binding.hint.isVisible = hint.isNotEmpty()
                        binding.hint.text = hint
                    }
                    .launchIn(scope = lifecycleScope)
                // Both this flow and pictureProcessing toggle the frame handler, so whichever
                // emits last decides its state.
                viewModel.shouldProcessFrames
                    .onEach { shouldProcessFrames -> frameHandler.setEnabled(shouldProcessFrames) }
                    .launchIn(scope = lifecycleScope)
                // While a picture is processed, frame handling and auto-snapping are disabled and
                // the preview is stopped behind a progress animation. When processing ends, they
                // are re-enabled, the toolbar is shown, and focus and preview restart.
                viewModel.pictureProcessing
                    .onEach { pictureProcessing ->
                        binding.progressView.isVisible = pictureProcessing
                        binding.flashBtn.isEnabled = !pictureProcessing
                        if (pictureProcessing) {
                            frameHandler.setEnabled(false)
                            autoSnappingController.setEnabled(false)
                            binding.galleroCameraView.stopPreview()
                            binding.fadeAnimationView.startProgressAnimation()
                        } else {
                            binding.fadeAnimationView.stopProgressAnimation()
                            frameHandler.setEnabled(true)
                            autoSnappingController.setEnabled(true)
                            binding.cameraTopToolbar.visibility = VISIBLE
                            binding.galleroCameraView.continuousFocus()
                            binding.galleroCameraView.startPreview()
                        }
                    }
                    .launchIn(scope = lifecycleScope)
            }
    }

    /**
     * When permission is granted, the placeholder is hidden and the preview is restarted so the
     * camera starts without reattaching the view.
     */
    private fun updateCameraPermissionView(cameraPermissionGranted: Boolean) {
        if (cameraPermissionGranted) {
            permissionBinding.cameraPermissionView.visibility = GONE
            binding.galleroCameraView.restartPreview()
        } else {
            permissionBinding.cameraPermissionView.visibility = VISIBLE
        }
    }

    /**
     * Flash changes are ignored while the camera is closed. For example, a flash value of true set
     * before opening is applied 300 ms after onCameraOpened.
     */
    private fun updateFlashState(flash: Boolean) {
        if (viewModel.cameraOpened.value) {
            binding.flashBtn.isChecked = flash
            binding.galleroCameraView.useFlash(flash)
        }
    }

    /**
     * The flash is switched off first, so the torch does not stay lit during processing; the JPEG
     * bytes and capture info then go to the view model.
     */
    private fun onPictureTaken(image: ByteArray, captureInfo: CaptureInfo) {
        binding.galleroCameraView.useFlash(false)
        viewModel.medicalCertificateSnapped(image, captureInfo)
    }
}
