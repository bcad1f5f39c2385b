package io.gallero.sdk.ui.view.generictext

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
import io.gallero.sdk.camera.FrameHandler
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.generictext.GenericTextRecognitionResult
import io.gallero.sdk.generictext.GenericTextRecognizer
import io.gallero.sdk.generictext.GenericTextRecognizerFrameHandler
import io.gallero.sdk.generictext.TextFilterStrategy
import io.gallero.sdk.ui.base.databinding.GalleroSdkCameraViewPermissionPlaceholderBinding
import io.gallero.sdk.ui.camera.CameraUiSettings
import io.gallero.sdk.ui.camera.FinderAspectRatio
import io.gallero.sdk.ui.camera.GalleroCameraContainerView
import io.gallero.sdk.ui.generictext.databinding.GalleroSdkGenericTextCameraViewBinding
import io.gallero.sdk.ui.view.base.IPermissionViewModel
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.generictext.entity.TextDataScannerStep
import io.gallero.sdk.ui.view.interactor.ShakePauseController
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * The camera view used for text data scanning.
 * It manages the camera preview, the frame handler, and the associated ui controls.
 */
class TextDataCameraView : FrameLayout, ITextDataCameraView, GenericTextRecognizerFrameHandler.ResultHandler {
    /**
     * Set only by attachPermissionViewModel. The enable-camera button's listener reads it, so a
     * tap before that call throws UninitializedPropertyAccessException.
     */
    private lateinit var permissionViewModel: IPermissionViewModel
    /**
     * Set by attachViewModel. The click listeners, handle, updateFlashState and the camera-open
     * callback all read it, so attachViewModel must run before any of them.
     */
    private lateinit var viewModel: ITextDataCameraView.ViewModel
    /**
     * Gates recognition results in handle. Each step resets its move delay, and window attach and
     * detach resume and pause it.
     */
    private val pauseController: ShakePauseController

    private lateinit var genericTextRecognizer: GenericTextRecognizer

    /**
     * Created in setGenericTextRecognizer on the camera view. Both a validated result and the
     * stopNewFrames flow switch its enabled flag.
     */
    private lateinit var frameHandler: GenericTextRecognizerFrameHandler

    /** Feeds the word-box overlay the preview frame's size; added anew on each camera open. */
    private var frameSizeHandler: FrameHandler? = null

    internal lateinit var permissionBinding: GalleroSdkCameraViewPermissionPlaceholderBinding
    internal lateinit var binding: GalleroSdkGenericTextCameraViewBinding

    /**
     * This is the only constructor, and it takes a Context and an AttributeSet, the pair the
     * layout inflater passes, so code cannot create the view with a context alone.
     */
    @Suppress("unused")
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // The val is assigned before initView runs.
        pauseController = ShakePauseController(context)
        initView()
    }

    private fun initView() {
        // Inflated with attachToRoot set to true, so the layout's views become children of this
        // FrameLayout.
        binding = GalleroSdkGenericTextCameraViewBinding.inflate(LayoutInflater.from(context), this, true)
        permissionBinding = binding.cameraPermissionView

        binding.cancelView.setOnClickListener { viewModel.onCancelClicked() }

        binding.flashBtn.setOnClickListener { viewModel.onFlashClicked() }

        permissionBinding.enableCameraBtn.setOnClickListener { permissionViewModel.onActivateCameraPermission() }

        // These are starting values only; each step applied by configureScannerForStep replaces
        // the zoom, finder height and aspect ratio.
        binding.finderOverlay.setZoomLevel(DEFAULT_ZOOM_LEVEL)
        // Configure the finder aspect ratio and height
        binding.finderOverlay
            .setFixedFinderHeight(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    DEFAULT_FINDER_HEIGHT,
                    resources.displayMetrics
                ).toInt()
            )
        binding.finderOverlay.setRequiredAspectRatios(listOf(DEFAULT_ASPECT_RATIO))
        // INVISIBLE rather than GONE keeps the button's space in the layout on devices without a
        // flash.
        binding.flashBtn.visibility = if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH))
            View.VISIBLE else View.INVISIBLE
    }

    private fun setGenericTextRecognizer(recognizer: GenericTextRecognizer) {
        this.genericTextRecognizer = recognizer
        // attach binds the handler to the camera view, and this class registers itself on it, so
        // recognition results come back through handle.
        this.frameHandler = GenericTextRecognizerFrameHandler.attach(binding.galleroCameraView, recognizer).apply {
            addResultHandler(this@TextDataCameraView)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        pauseController.onResume()
    }

    override fun onDetachedFromWindow() {
        // The preview is paused and the shake controller stopped before the superclass detach
        // runs.
        binding.galleroCameraView.onPause()
        pauseController.onPause()
        super.onDetachedFromWindow()
    }

    override fun attachViewModel(viewModel: ITextDataCameraView.ViewModel) {
        this.viewModel = viewModel
        // The recognizer must be set before subscribeViews, because the currentStep and
        // stopNewFrames collectors use genericTextRecognizer and frameHandler.
        this.setGenericTextRecognizer(viewModel.scanner)
        this.subscribeViews(viewModel)
    }

    override fun attachPermissionViewModel(viewModel: IPermissionViewModel) {
        this.permissionViewModel = viewModel
        subscribePermissionViewModel(viewModel)
    }

    //region GenericTextRecognizerFrameHandler.ResultHandler

    override fun handle(result: FrameHandlerResult<GenericTextRecognitionResult, SdkLicenseError>): Boolean {
        // When check returns false the result is dropped: the view model never sees it and the
        // overlay is not updated.
        if (pauseController.check()) {
            viewModel.genericTextScanned(result)
            when (result) {
                is FrameHandlerResult.Success -> {
                    // A result that passed validation turns the handler off. In this class only a
                    // later stopNewFrames emission of false sets it back to enabled.
                    if (result.value.validationSuccessful) {
                        frameHandler.enabled = false
                    }
                    // post queues the overlay update on the UI thread, whatever thread called
                    // handle.
                    this@TextDataCameraView.post {
                        binding.wordboxPreview.updateCharacters(result.value.wordBoxes)
                    }
                }

                else -> {

                }
            }
        }

        // Returns false for every result, whichever branch ran.
        return false
    }

    //endregion

    override fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode) {
        // Any other mode leaves the camera view's orientation lock as it was.
        when (cameraOrientationMode) {
            CameraOrientationMode.PORTRAIT -> {
                binding.galleroCameraView.lockToPortrait(true)
            }

            CameraOrientationMode.LANDSCAPE -> {
                binding.galleroCameraView.lockToLandscape(true)
            }

            else -> {}
        }
    }

    override fun setCameraModule(cameraModule: CameraModule) {
        binding.galleroCameraView.setCameraModule(cameraModule)
    }

    fun setCameraPreviewMode(cameraPreviewMode: CameraPreviewMode) {
        // initCameraView sets FILL_IN, so a mode set here before that call is overwritten.
        binding.galleroCameraView.previewMode = cameraPreviewMode
    }

    /**
     * Initializes the internal camera view with the correct [GalleroCameraContainerView.CameraType] and the supplied
     * [CameraUiSettings]
     */
    internal fun initCameraView(cameraUiSettings: CameraUiSettings) {
        // useCameraX selects CAMERA_X; otherwise the CWAC camera type is used.
        binding.galleroCameraView.setCameraType(if (cameraUiSettings.useCameraX) {
            GalleroCameraContainerView.CameraType.CAMERA_X
        } else {
            GalleroCameraContainerView.CameraType.CWAC_CAMERA
        })
        binding.galleroCameraView.previewMode = CameraPreviewMode.FILL_IN
        binding.galleroCameraView.setCameraOpenCallback(object : CameraOpenCallback {
            override fun onCameraOpened() {
                // The setup runs 300 ms after the open callback. It reads viewModel.flash, so the
                // view model must be attached by then. The flash value only takes effect if
                // cameraOpened is already true at that moment.
                binding.galleroCameraView.postDelayed({
                    binding.galleroCameraView.setShutterSound(false)
                    binding.galleroCameraView.continuousFocus()
                    updateFlashState(viewModel.flash.value)
                    // Each open replaces the handler that the last one added.
                    frameSizeHandler?.let { binding.galleroCameraView.removeFrameHandler(it) }
                    frameSizeHandler = object : FrameHandler {
                        // Copies the frame's width, height and orientation into the overlay so
                        // that word boxes are placed against the real frame size. It returns false
                        // for every frame.
                        override fun handleFrame(previewFrame: FrameHandler.Frame): Boolean {
                            binding.wordboxPreview.setFrameWidth(previewFrame.width)
                            binding.wordboxPreview.setFrameHeight(previewFrame.height)
                            binding.wordboxPreview.setFrameOrientation(previewFrame.frameOrientation)
                            return false
                        }
                    }.also { binding.galleroCameraView.addFrameHandler(it) }
                }, CAMERA_OPENED_DELAY_MILLIS)
            }
        })
    }

    private fun subscribeViews(viewModel: ITextDataCameraView.ViewModel) {
        // If no lifecycle owner is found, for example before the view is attached, none of the
        // flows below are collected. Collection lasts as long as the owner's lifecycleScope.
        findViewTreeLifecycleOwner()?.lifecycleScope?.apply {
            viewModel.cameraOpened.onEach {
                if (it) binding.galleroCameraView.onResume() else binding.galleroCameraView.onPause()
            }.launchIn(this)

            viewModel.flash.onEach {
                updateFlashState(it)
            }.launchIn(this)

            viewModel.stopNewFrames.onEach {
                // true disables the handler and false enables it, including after a validated
                // result has disabled it.
                frameHandler.enabled = !it
            }.launchIn(this)

            viewModel.currentStep.onEach {
                configureScannerForStep(it)
            }.launchIn(this)
        }
    }

    /**
     * Used when the current step is set in the view model. Applies the step's configuration to the scanner,
     * the shake pause controller and the finder.
     */
    fun configureScannerForStep(step: TextDataScannerStep) {
        genericTextRecognizer.setMatchSubstringForPattern(step.shouldMatchSubstring)
        genericTextRecognizer.setValidator(step.pattern, step.validationCallback)
        genericTextRecognizer.setCleaner(step.cleanRecognitionResultCallback)
        genericTextRecognizer.allowedSymbols = step.allowedSymbols
        genericTextRecognizer.setTextFilterStrategy(step.textFilterStrategy)
        // A value of -1 means a default is used. For example, LicensePlateML with -1 gives 1000
        // ms, Document with -1 gives 0, and an explicit 500 gives 500 whatever the strategy.
        pauseController.setDelayAfterMove(
            if (step.significantShakeDelay == -1L)
                if (step.textFilterStrategy != TextFilterStrategy.Document) {
                    DEFAULT_SHAKE_DELAY_LICENSE_PLATE_LCD
                } else {
                    0L
                }
            else step.significantShakeDelay
        )
        binding.finderDescription.setText(step.guidanceText)
        binding.finderOverlay.setZoomLevel(step.preferredZoom)
        // A value of -1f picks a default height in dp: the LCD and both license-plate strategies
        // get 70, and any other strategy gets 40. At a density of 2.0, 70 dp becomes 140 px after
        // applyDimension and toInt, which truncates any fraction.
        val finderDimension = if (step.unzoomedFinderHeight == -1.0f)
            when (step.textFilterStrategy) {
                TextFilterStrategy.LcdDotMatrixDisplay, TextFilterStrategy.LicensePlateClassic,
                TextFilterStrategy.LicensePlateML -> {
                    DEFAULT_FINDER_LCD_HEIGHT
                }

                else -> {
                    DEFAULT_FINDER_HEIGHT
                }
            } else step.unzoomedFinderHeight
        binding.finderOverlay.setFixedFinderHeight(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                finderDimension,
                resources.displayMetrics
            ).toInt()
        )
        // Replaces the default ratio with the step's single required ratio.
        binding.finderOverlay.setRequiredAspectRatios(listOf(step.aspectRatio))
    }

    private fun subscribePermissionViewModel(viewModel: IPermissionViewModel) {
        // The same lifecycle rule as in subscribeViews applies: without an owner, permission
        // changes are never reflected in the placeholder.
        findViewTreeLifecycleOwner()?.lifecycleScope?.apply {
            viewModel.cameraPermissionGranted.onEach {
                updateCameraPermissionView(it)
            }.launchIn(this)
        }
    }

    /**
     * Set the visibility of the permission placeholder and restart the camera preview based on whether or not
     * it has the required permission.
     */
    internal fun updateCameraPermissionView(cameraPermissionGranted: Boolean) {
        if (cameraPermissionGranted) {
            permissionBinding.cameraPermissionView.visibility = GONE
            // The preview restarts only on a grant. When permission is denied the placeholder is
            // shown, but the preview is left as it is here.
            binding.galleroCameraView.restartPreview()
        } else {
            permissionBinding.cameraPermissionView.visibility = VISIBLE
        }
    }

    /**
     * Toggle the flash button state, and the actual camera state, if the camera is opened.
     */
    internal fun updateFlashState(flash: Boolean) {
        // While cameraOpened is false neither the button nor the camera changes. The camera-open
        // callback calls this again with viewModel.flash, and that call applies the value only if
        // cameraOpened is true by then.
        if (viewModel.cameraOpened.value) {
            binding.flashBtn.isChecked = flash
            binding.galleroCameraView.useFlash(flash)

        }
    }

    companion object {
        /**
         * The default finder ratio, 4.0 by 1.0, used until a step sets its own.
         */
        private val DEFAULT_ASPECT_RATIO = FinderAspectRatio(4.0, 1.0)

        /**
         * Finder heights in dp, which are converted to pixels with the display density before use.
         */
        private const val DEFAULT_FINDER_HEIGHT = 40f
        private const val DEFAULT_FINDER_LCD_HEIGHT = 70f

        private const val DEFAULT_ZOOM_LEVEL = 1.4f
        /**
         * Delay in milliseconds before the post-open camera setup runs.
         */
        private const val CAMERA_OPENED_DELAY_MILLIS = 300L
        /**
         * Shake delay in milliseconds for any non-Document strategy when a step leaves its delay
         * at -1.
         */
        private const val DEFAULT_SHAKE_DELAY_LICENSE_PLATE_LCD = 1000L
    }
}
