/*
 * Shows a camera preview that runs generic document recognition and connects its buttons, camera
 * permission placeholder and camera state to two view models. attachViewModel attaches a
 * recognizer frame handler to the camera view, and each recognition result comes back through
 * handle() to the view model. The view also collects the view model's cameraOpened, stopNewFrames
 * and flash flows, and the permission model's cameraPermissionGranted flow, in the view tree's
 * lifecycle scope. The click listeners, handle() and updateFlashState all read cameraViewModel, so
 * attachViewModel must run before any of them fires. Leaving the window pauses the camera.
 */
package io.gallero.sdk.ui.view.genericdocument

import android.content.Context
import android.content.pm.PackageManager
import android.util.AttributeSet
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
import io.gallero.sdk.genericdocument.GenericDocumentRecognitionResult
import io.gallero.sdk.genericdocument.GenericDocumentRecognizer
import io.gallero.sdk.genericdocument.GenericDocumentRecognizerFrameHandler
import io.gallero.sdk.ui.base.databinding.GalleroSdkCameraViewPermissionPlaceholderBinding
import io.gallero.sdk.ui.camera.CameraUiSettings
import io.gallero.sdk.ui.camera.GalleroCameraContainerView
import io.gallero.sdk.ui.genericdocument.databinding.GalleroSdkGenericDocumentCameraViewBinding
import io.gallero.sdk.ui.view.base.IPermissionViewModel
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class GenericDocumentCameraView constructor(context: Context, attrs: AttributeSet) :
    FrameLayout(context, attrs), IGenericDocumentCameraView, GenericDocumentRecognizerFrameHandler.ResultHandler {

    /**
     * Lateinit and set only by attachViewModel, so any use before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var cameraViewModel: IGenericDocumentCameraView.ViewModel

    internal val binding: GalleroSdkGenericDocumentCameraViewBinding =
        GalleroSdkGenericDocumentCameraViewBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * The permission placeholder is nested inside the main layout, so the single inflation above
     * creates both bindings.
     */
    internal val permissionBinding: GalleroSdkCameraViewPermissionPlaceholderBinding = binding.cameraPermissionView

    /**
     * A new handler is created on every attachViewModel, which is why other code checks
     * isInitialized before touching it.
     */
    private lateinit var frameHandler: GenericDocumentRecognizerFrameHandler

    private var permissionViewModel: IPermissionViewModel? = null

    init {
        binding.cancelView.setOnClickListener { cameraViewModel.onCancelClicked() }
        binding.flashBtn.setOnClickListener { cameraViewModel.onFlashClicked() }
        permissionBinding.enableCameraBtn.setOnClickListener { cameraViewModel.onActivateCameraPermission() }

        // INVISIBLE rather than GONE keeps the button's layout space on devices without a flash.
        val hasFlash = context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
        binding.flashBtn.visibility = if (hasFlash) VISIBLE else INVISIBLE
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        closeCamera()
    }

    override fun attachPermissionViewModel(viewModel: IPermissionViewModel) {
        permissionViewModel = viewModel
        // The flow is collected only if the view already has a lifecycle owner when this is
        // called.
        subscribePermissionViewModel(viewModel)
    }

    override fun attachViewModel(viewModel: IGenericDocumentCameraView.ViewModel) {
        cameraViewModel = viewModel
        // The recognizer is attached before subscribing, so the first stopNewFrames emission
        // already finds a frame handler to enable or disable.
        setDocumentRecognizer(viewModel.scanner)
        subscribeViews(viewModel)
    }

    private fun subscribePermissionViewModel(viewModel: IPermissionViewModel) {
        // Without a lifecycle owner, for example before the view is attached, nothing is collected
        // and nothing retries later.
        this.findViewTreeLifecycleOwner()?.let {
            it.lifecycleScope?.let { scope ->
                viewModel.cameraPermissionGranted
                    .onEach { cameraPermissionGranted -> updateCameraPermissionView(cameraPermissionGranted) }
                    .launchIn(scope)
            }
        }
    }

    override fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode) {
        when (cameraOrientationMode) {
            // Any other mode leaves the camera's current orientation setting as it is.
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

    override fun handle(result: FrameHandlerResult<GenericDocumentRecognitionResult, SdkLicenseError>): Boolean {
        // Every frame result, license errors included, is passed to the view model unfiltered.
        cameraViewModel.documentScanned(result)
        return false
    }

    private fun setDocumentRecognizer(recognizer: GenericDocumentRecognizer) {
        // Detach the previous frame handler before attaching a new one
        if (this::frameHandler.isInitialized) {
            // Clearing the old handler stops it from calling this view, and removing it stops it
            // from receiving frames, so only one recognizer is ever active.
            frameHandler.clearResultHandlers()
            binding.galleroCameraView.removeFrameHandler(frameHandler)
        }

        frameHandler = GenericDocumentRecognizerFrameHandler.attach(binding.galleroCameraView, recognizer)
        frameHandler.addResultHandler(this)
    }

    private fun closeCamera() {
        binding.galleroCameraView.onPause()
    }

    internal fun initCameraView(cameraUiSettings: CameraUiSettings) {
        // useCameraX chooses between the two camera back ends supported by the container view.
        binding.galleroCameraView.setCameraType(
            if (cameraUiSettings.useCameraX) GalleroCameraContainerView.CameraType.CAMERA_X
            else GalleroCameraContainerView.CameraType.CWAC_CAMERA,
        )
        binding.galleroCameraView.setPreviewMode(CameraPreviewMode.FILL_IN)
        binding.galleroCameraView.setCameraOpenCallback(object : CameraOpenCallback {
            override fun onCameraOpened() {
                // Shutter sound, continuous focus and flash are applied 300 ms after the camera
                // opens, not immediately. The flash uses the view model's current value.
                binding.galleroCameraView.postDelayed({
                    binding.galleroCameraView.setShutterSound(false)
                    binding.galleroCameraView.continuousFocus()
                    updateFlashState(cameraViewModel.flash.value)
                },
                    CAMERA_OPENED_DELAY_MILLIS
                )
            }
        })
    }

    private fun subscribeViews(viewModel: IGenericDocumentCameraView.ViewModel) {
        this.findViewTreeLifecycleOwner()?.let {
            it.lifecycleScope?.let { scope ->
                viewModel.cameraOpened
                    .onEach { open ->
                        if (open) binding.galleroCameraView.onResume()
                        else binding.galleroCameraView.onPause()
                    }
                    .launchIn(scope)

                // When stopNewFrames is true, the frame handler is disabled and recognition pauses
                // while the preview keeps running.
                viewModel.stopNewFrames
                    .onEach { shouldStopDetection ->
                        if (this@GenericDocumentCameraView::frameHandler.isInitialized) {
                            frameHandler.isEnabled = !shouldStopDetection
                        }
                    }
                    .launchIn(scope)

                viewModel.flash
                    .onEach {
                        updateFlashState(it)
                    }.launchIn(scope)
            }
        }
    }

    private fun updateCameraPermissionView(cameraPermissionGranted: Boolean) {
        if (cameraPermissionGranted) {
            permissionBinding.cameraPermissionView.visibility = View.GONE
            // Restarts the preview once permission is granted, so the camera can start without the
            // view being recreated.
            binding.galleroCameraView.restartPreview()
        } else {
            permissionBinding.cameraPermissionView.visibility = View.VISIBLE
        }
    }

    private fun updateFlashState(flash: Boolean) {
        // While the camera is closed, flash changes are ignored: neither the button nor the torch
        // is updated. The open callback applies the current flash value later.
        if (cameraViewModel.cameraOpened.value) {
            binding.flashBtn.isChecked = flash
            binding.galleroCameraView.useFlash(flash)
        }
    }

    companion object {
        private const val CAMERA_OPENED_DELAY_MILLIS = 300L
    }
}
