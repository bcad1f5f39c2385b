/*
 * Shows a camera preview whose frames feed a multiple-objects detector, draws detected outlines in
 * the polygon view, and mirrors view-model state in its buttons. Setup order matters:
 * initCameraView registers camera callbacks, attachViewModel builds the frame handler and
 * subscribes to flows, and attachPermissionViewModel drives the permission placeholder; the click
 * listeners set in init assume the view models are already attached. Once the camera opens,
 * delayed tasks apply focus, flash and shutter sound and later arm the shutter. A taken picture
 * goes to the view model, whose processing flag then locks controls and stops the preview until
 * processing ends.
 */
package io.gallero.sdk.ui.view.multiple_objects

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.transition.Slide
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import io.gallero.multipleobjectsscanner.MultipleObjectsDetector
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraOpenCallback
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.camera.CaptureInfo
import io.gallero.sdk.camera.PictureCallback
import io.gallero.sdk.multipleobjects.MultipleObjectsFrameHandler
import io.gallero.sdk.ui.base.databinding.GalleroSdkCameraViewPermissionPlaceholderBinding
import io.gallero.sdk.ui.camera.CameraUiSettings
import io.gallero.sdk.ui.camera.GalleroCameraContainerView
import io.gallero.sdk.ui.multipleobjects.R
import io.gallero.sdk.ui.multipleobjects.databinding.GalleroSdkMultipleObjectsDetectorViewBinding
import io.gallero.sdk.ui.view.base.IPermissionViewModel
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

@SuppressLint("ViewConstructor")
class MultipleObjectsCameraView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet
) : FrameLayout(context, attrs), IMultipleObjectsCameraView {

    private companion object {
        /**
         * Wait after the open callback before focus, flash and shutter sound are applied to the
         * camera.
         */
        private const val CAMERA_OPENED_DELAY_MILLIS = 300L
        /**
         * The shutter listener is attached only this long after the camera opens, so earlier taps
         * do nothing.
         */
        private const val TAKE_PICTURE_BTN_DELAY_MILLIS = 1_000L
    }

    /**
     * These lateinit fields are read by the click listeners and flow handlers; touching them
     * before the attach calls throws UninitializedPropertyAccessException.
     */
    private lateinit var permissionViewModel: IPermissionViewModel
    private lateinit var cameraViewModel: IMultipleObjectsCameraView.ViewModel
    private lateinit var frameHandler: MultipleObjectsFrameHandler
    /**
     * Set through setSaveButtonFormat; null or empty falls back to the resource default in
     * updateSaveBtn.
     */
    private var saveButtonCaptionFormat: String? = null
    /**
     * Passed to String.format with the snapped count, so it needs exactly one integer placeholder.
     */
    private val defaultSaveButtonCaptionFormat: String
    internal var binding: GalleroSdkMultipleObjectsDetectorViewBinding
    internal var permissionBinding: GalleroSdkCameraViewPermissionPlaceholderBinding

    init {
        val inflater = LayoutInflater.from(context)
        // Passing attachToParent = true adds the inflated layout directly as this FrameLayout's
        // child.
        binding = GalleroSdkMultipleObjectsDetectorViewBinding.inflate(inflater, this, true)
        permissionBinding = binding.cameraPermissionView
        defaultSaveButtonCaptionFormat = resources.getString(R.string.multiple_object_detector_snapped_pages_count_format)

        binding.cancelButton.setOnClickListener {
            cameraViewModel.onCancelClicked()
        }

        binding.saveButton.setOnClickListener {
            cameraViewModel.onSaveClicked()
        }

        binding.batchButton.setOnClickListener {
            cameraViewModel.onBatchModeClicked()
        }

        binding.flashButton.setOnClickListener {
            cameraViewModel.onFlashClicked()
        }

        permissionBinding.enableCameraBtn.setOnClickListener {
            permissionViewModel.onActivateCameraPermission()
        }

        // if the device has no equipped camera flash,
        // then we have to hide our flashButton
        val hasFlash =
            context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
        binding.flashButton.visibility = if (hasFlash) View.VISIBLE else View.GONE
    }

    internal fun initCameraView(cameraUiSettings: CameraUiSettings) {
        binding.cameraView.also {
            it.cameraType = if (cameraUiSettings.useCameraX) {
                GalleroCameraContainerView.CameraType.CAMERA_X
            } else {
                GalleroCameraContainerView.CameraType.CWAC_CAMERA
            }
            it.addPictureCallback(object : PictureCallback {
                override fun onPictureTaken(image: ByteArray, captureInfo: CaptureInfo) {
                    this@MultipleObjectsCameraView.onPictureTaken(
                        image,
                        captureInfo
                    )
                }
            })
            it.setPreviewMode(CameraPreviewMode.FILL_IN)
            it.setCameraOpenCallback(object : CameraOpenCallback {
                override fun onCameraOpened() {
                    this@MultipleObjectsCameraView.onCameraOpened()
                }
            })
        }
    }

    /**
     * The polygon view's handler receives detector results for each frame; pictureProcessingUpdate
     * and the stopNewFrames flow later toggle this handler, so it must exist before they run.
     */
    private fun setMultipleObjectsDetector(multipleObjectsDetector: MultipleObjectsDetector) {
        frameHandler = MultipleObjectsFrameHandler.attach(binding.cameraView, multipleObjectsDetector).also {
            it.addResultHandler(binding.polygonView.multipleObjectDetectorHandler)
        }
    }

    /**
     * Runs from the camera open callback registered in initCameraView.
     */
    private fun onCameraOpened() {
        // we need to make sure that we attach focus listener only if the camera is opened
        binding.cameraView.postDelayed({
            binding.cameraView.continuousFocus()
            // This goes through updateFlashState, so flash is applied only if the view model
            // already reports the camera as opened.
            updateFlashState(cameraViewModel.flash.value)
            binding.cameraView.setShutterSound(cameraViewModel.shutterSoundEnabled)
        }, CAMERA_OPENED_DELAY_MILLIS)
        with(binding.batchButton) {
            // Unlike the camera settings, the batch toggle syncs right away without a delay.
            isChecked = cameraViewModel.batch.value

        }
        binding.cameraView.postDelayed({
            binding.shutterButton.setOnClickListener {
                // Disabling first blocks a second shot; pictureProcessingUpdate re-enables the
                // button once processing turns false.
                binding.shutterButton.isEnabled = false
                binding.cameraView.takePicture(false)
            }
        }, TAKE_PICTURE_BTN_DELAY_MILLIS)
    }

    /**
     * isBatch is carried along so that a batch change also re-emits the state through combine.
     */
    internal data class CameraPictureProcessingState(val pictureProcessing: Boolean, val isBatch: Boolean)

    /**
     * For example, processing true shows the progress view and animation, disables flash, batch,
     * shutter and save, hides the polygon view and shutter, stops frame delivery and the preview;
     * false reverses each step.
     */
    internal fun pictureProcessingUpdate(state: CameraPictureProcessingState) {
        val processing = state.pictureProcessing
        val userInteractionEnabled = !state.pictureProcessing
        binding.progressView.visibility = if (processing) View.VISIBLE else View.GONE
        if (processing) {
            binding.fadeAnimationView.startProgressAnimation()
        } else {
            binding.fadeAnimationView.stopProgressAnimation()
        }
        binding.flashButton.isEnabled = userInteractionEnabled
        binding.batchButton.isEnabled = userInteractionEnabled
        binding.shutterButton.isEnabled = userInteractionEnabled
        binding.saveButton.isEnabled = userInteractionEnabled

        binding.polygonView.visibility = if (processing) View.GONE else View.VISIBLE

        /**
         * Must come before the shutter visibility change so that change slides in or out instead
         * of snapping.
         */
        TransitionManager.beginDelayedTransition(
            binding.cameraRootLayout, Slide()
        )
        binding.shutterButton.visibility = if (processing) View.GONE else View.VISIBLE
        frameHandler.setEnabled(userInteractionEnabled)
        if (userInteractionEnabled) {
            // The preview was stopped while processing, so flash and continuous focus are
            // reapplied before it restarts.
            binding.cameraView.useFlash(cameraViewModel.flash.value)
            binding.cameraView.continuousFocus()
            binding.cameraView.startPreview()
        } else {
            binding.cameraView.stopPreview()
        }
    }

    /**
     * Ignored while the camera is closed; onCameraOpened reapplies the current flash value later.
     */
    internal fun updateFlashState(flash: Boolean) {
        if (cameraViewModel.cameraOpened.value) {
            binding.flashButton.isChecked = flash
            binding.cameraView.useFlash(flash)
        }
    }

    /**
     * Like updateFlashState, a change arriving before the camera opens is dropped here.
     */
    internal fun updateBatchState(isBatch: Boolean) {
        if (cameraViewModel.cameraOpened.value) {
            with(binding.batchButton) {
                this.isChecked = isBatch

            }
        }
    }

    /**
     * The detector must be attached before subscribing, because the processing and stopNewFrames
     * collectors call frameHandler.
     */
    override fun attachViewModel(viewModel: IMultipleObjectsCameraView.ViewModel) {
        cameraViewModel = viewModel
        setMultipleObjectsDetector(cameraViewModel.scanner)
        subscribeViews()
    }

    override fun attachPermissionViewModel(viewModel: IPermissionViewModel) {
        this.permissionViewModel = viewModel
        subscribePermissionViewModel()
    }

    private fun subscribeViews() {
        // With no lifecycle owner, which is the case before the view is attached to a window,
        // nothing is subscribed and the view stays static; collectors stop with the owner's
        // lifecycle scope.
        findViewTreeLifecycleOwner()?.lifecycleScope?.also { scope ->
            cameraViewModel.cameraOpened.onEach { opened ->
                if (opened) {
                    // The view model's opened flag drives the camera's resume and pause.
                    binding.cameraView.onResume()
                } else {
                    binding.cameraView.onPause()
                }
            }.launchIn(scope)

            cameraViewModel.flash.onEach { flash ->
                updateFlashState(flash)
            }.launchIn(scope)

            cameraViewModel.batch.onEach { isBatch ->
                updateBatchState(isBatch)
            }.launchIn(scope)

            cameraViewModel.snappedObjectsCount.onEach { count ->
                updateSaveBtn(count)
            }.launchIn(scope)

            // combine emits only once both flows have a value, then again on each change of
            // either.
            cameraViewModel.pictureProcessing
                .combine(cameraViewModel.batch) { pictureProcessing, isBatch ->
                    CameraPictureProcessingState(pictureProcessing, isBatch)
                }.onEach { state ->
                    pictureProcessingUpdate(state)
                }.launchIn(scope)

            cameraViewModel.stopNewFrames.onEach {
                // A true value stops frames reaching the detector; this can override the enabled
                // state set by pictureProcessingUpdate.
                frameHandler.setEnabled(!it)
            }.launchIn(scope)
        }
    }

    private fun subscribePermissionViewModel() {
        findViewTreeLifecycleOwner()?.lifecycleScope?.also { scope ->

            permissionViewModel.cameraPermissionGranted.onEach {
                updateCameraPermissionView(it)
            }.launchIn(scope)
        }
    }

    internal fun updateCameraPermissionView(cameraPermissionGranted: Boolean) {
        permissionBinding.cameraPermissionView.visibility =
            if (cameraPermissionGranted) View.GONE else View.VISIBLE
    }

    /**
     * Batch is read at call time, but this runs only when the count flow emits. For example, batch
     * on with count 3 shows the formatted caption for 3; batch off, or a count of 0 or below,
     * hides the button.
     */
    internal fun updateSaveBtn(snappedObjectsCount: Int) {
        val isBatch = cameraViewModel.batch.value
        val button = binding.saveButton

        if (!isBatch || snappedObjectsCount <= 0) {
            button.visibility = View.GONE
            return
        }

        val format = saveButtonCaptionFormat.let {
            if (it.isNullOrEmpty()) {
                defaultSaveButtonCaptionFormat
            } else {
                it
            }
        }
        // String.format uses the default locale, so digits follow the device language.
        val text = String.format(format, snappedObjectsCount)
        button.text = text
        button.visibility = View.VISIBLE
    }

    override fun setCameraPreviewMode(cameraPreviewMode: CameraPreviewMode) {
        binding.cameraView.setPreviewMode(cameraPreviewMode)
    }

    override fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode) {
        when (cameraOrientationMode) {
            // Any other mode leaves the camera's orientation lock unchanged.
            CameraOrientationMode.PORTRAIT -> binding.cameraView.lockToPortrait(true)
            CameraOrientationMode.LANDSCAPE -> binding.cameraView.lockToLandscape(true)
            else -> {}
        }
    }

    override fun setCameraModule(cameraModule: CameraModule) {
        binding.cameraView.setCameraModule(cameraModule)
    }

    fun onPictureTaken(image: ByteArray, captureInfo: CaptureInfo) {
       // Flash is switched off after each shot before the bytes go to the view model; it is turned
       // back on when processing ends.
       binding.cameraView.useFlash(false)
        cameraViewModel.imageSnapped(image, captureInfo)
    }

    override fun setSaveButtonFormat(format: String) {
        saveButtonCaptionFormat = format
    }

    override fun onDetachedFromWindow() {
        // Pauses the camera before the superclass detaches the view, so it is released even if no
        // closed event arrives.
        binding.cameraView.onPause()
        super.onDetachedFromWindow()
    }

}
