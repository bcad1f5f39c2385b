/*
 * Runs the document-scanning camera screen. It inflates the camera layout and forwards button taps
 * to an attached ICameraView.ViewModel. It mirrors that view model's flows onto the views and onto
 * a contour-detector frame handler and auto-snapping controller. attachViewModel creates the
 * handler and controller and then launches every subscription in the lifecycleScope of the view
 * tree's lifecycle owner, so the view must already sit in a hierarchy that has one. Detection
 * results from the frame handler are posted to the UI thread and shown as a hint that hides itself
 * after a timeout. Captured image bytes are passed to viewModel.pageSnapped.
 */
package io.gallero.sdk.ui.view.camera

import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.transition.Slide
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.res.use
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.annotation.MainThread
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraOpenCallback
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.camera.CaptureCallback
import io.gallero.sdk.camera.CaptureInfo
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.camera.PictureCallback
import io.gallero.sdk.contourdetector.ContourDetectorFrameHandler
import io.gallero.sdk.contourdetector.DocumentAutoSnappingController
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.core.contourdetector.DetectionResult
import io.gallero.sdk.ui.base.databinding.GalleroSdkCameraViewPermissionPlaceholderBinding
import io.gallero.sdk.ui.camera.CameraUiSettings
import io.gallero.sdk.ui.camera.GalleroCameraContainerView
import io.gallero.sdk.ui.docdetector.R
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkCameraViewBinding
import io.gallero.sdk.ui.view.base.IPermissionViewModel
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Both view models must be attached before the user can tap anything, because the click listeners
 * set in init dereference the lateinit fields and throw if they are still unset.
 */
class DocumentScannerCameraView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs),
    ICameraView {
    private lateinit var permissionViewModel: IPermissionViewModel
    private lateinit var viewModel: ICameraView.ViewModel
    /**
     * Assigned only in setContourDetector. The stopNewFrames and camera-mode subscriptions touch
     * it, so attachViewModel must create it before subscribing.
     */
    private lateinit var contourDetectorFrameHandler: ContourDetectorFrameHandler
    /**
     * Assigned together with the frame handler. It starts disabled and is switched on only after a
     * one second delay in updateAutoSnappingState.
     */
    internal lateinit var autoSnappingController: DocumentAutoSnappingController

    var binding: GalleroSdkCameraViewBinding
    var permissionBinding: GalleroSdkCameraViewPermissionPlaceholderBinding
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the view, and only
     * the hide-hint runnable is posted on it.
     */
    private val hintHandler = Handler()
    /**
     * Clearing previousDetectionResult lets the same detection result show its hint again once the
     * earlier one has faded.
     */
    private val hideHintRunnable = {
        binding.hint.visibility = View.GONE
        previousDetectionResult = null
    }
    /**
     * A format string with one integer argument; for example "%d pages" with 3 snapped pages gives
     * "3 pages". Left empty, the plural resource is used instead.
     */
    var pageText: String = ""
    /**
     * The same format rule as pageText. Left empty, the save button gets no content description.
     */
    var pageTextContentDescription: String = ""

    /**
     * Each hint text overrides its theme attribute when non-empty; an empty value means the text
     * is resolved from the theme.
     */
    var hintTooDark: String = ""
    var hintTooNoisy: String = ""
    var hintNothingDetected: String = ""
    var hintBadAspectRatio: String = ""
    var hintBadAngles: String = ""
    var hintTooSmall: String = ""
    var hintDontMove: String = ""

    // Shows the user guidance for each new detection result on the UI thread
    protected val contourDetectorResultHandler: ContourDetectorFrameHandler.ResultHandler =
        object : ContourDetectorFrameHandler.ResultHandler {
            // The comparison with previousDetectionResult here only avoids posting redundant work;
            // showUserGuidance repeats the check on the UI thread, where the field is written.
            override fun handle(result: FrameHandlerResult<ContourDetectorFrameHandler.DetectedFrame, SdkLicenseError>): Boolean {
                if (result is FrameHandlerResult.Success) {
                    val detectionResult = result.value.detectionResult
                    if (detectionResult != previousDetectionResult) {
                        post { showUserGuidance(detectionResult) }
                    }
                }
                return false
            }
        }

    init {
        // attachToRoot is true, so the inflated layout becomes the child of this FrameLayout.
        binding = GalleroSdkCameraViewBinding.inflate(LayoutInflater.from(context), this, true)
        permissionBinding = binding.cameraPermissionView
        binding.apply {
            // These listeners reach the lateinit viewModel, so a tap before attachViewModel throws
            // UninitializedPropertyAccessException.
            cancelBtn.setOnClickListener { viewModel.onCancelClicked() }
            saveBtn.setOnClickListener { viewModel.onSavePagesClicked() }
            autoSnapBtn.setOnClickListener { viewModel.onAutoSnappingClicked() }
            multiPageBtn.setOnClickListener { viewModel.onMultiPageClicked() }
            flashBtn.setOnClickListener { viewModel.onFlashClicked() }
        }
        permissionBinding.apply {
            enableCameraBtn.setOnClickListener {
                permissionViewModel?.onActivateCameraPermission()
            }
        }
        // The flash button is shown only when the package manager reports a camera flash feature.
        binding.flashBtn.visibility = if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) VISIBLE else GONE

    }

    /**
     * Pausing the camera view here releases it whenever this view leaves the window, independent
     * of the cameraOpened flow.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        closeCamera()
    }

    private fun closeCamera() {
        binding.galleroCameraView.onPause()
    }

    override fun setCameraPreviewMode(cameraPreviewMode: CameraPreviewMode) {
        binding.galleroCameraView.setPreviewMode(cameraPreviewMode)
    }

    override fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode) {
        // Only PORTRAIT and LANDSCAPE lock the orientation; any other mode leaves rotation to the
        // device.
        when (cameraOrientationMode) {
            CameraOrientationMode.PORTRAIT -> binding.galleroCameraView.lockToPortrait(true)
            CameraOrientationMode.LANDSCAPE -> binding.galleroCameraView.lockToLandscape(true)
            else -> {
                //don't block orientation
            }
        }
    }

    override fun setCameraModule(cameraModule: CameraModule) {
        binding.galleroCameraView.setCameraModule(cameraModule)
    }

    /**
     * Must run before the camera opens, because it registers the open callback that configures
     * flash, focus and the shutter button. The FILL_IN preview mode set here can later be replaced
     * through setCameraPreviewMode.
     */
    internal fun initCameraView(cameraUiSettings: CameraUiSettings) {
        binding.galleroCameraView.setCameraType(if (cameraUiSettings.useCameraX) GalleroCameraContainerView.CameraType.CAMERA_X else GalleroCameraContainerView.CameraType.CWAC_CAMERA)
        binding.galleroCameraView.setPreviewMode(CameraPreviewMode.FILL_IN)
        binding.galleroCameraView.setCameraOpenCallback(CameraOpenListener())
        binding.galleroCameraView.addPictureCallback(object : PictureCallback {
            override fun onPictureTaken(image: ByteArray, captureInfo: CaptureInfo) {
                this@DocumentScannerCameraView.onPictureTaken(image, captureInfo)
            }
        })
    }

    internal fun makeSnap() {
        // Disabling the shutter blocks repeated captures; only updateCameraMode enables it again,
        // from the pictureProcessing flag.
        binding.shutterBtn.isEnabled = false
        binding.galleroCameraView.takePicture(false)
    }

    override fun attachViewModel(viewModel: ICameraView.ViewModel) {
        this.viewModel = viewModel
        // The detector must be set up before subscribing, since the stopNewFrames and camera-mode
        // collectors call into the frame handler and controller.
        setContourDetector(viewModel.scanner)
        subscribeViews(viewModel)
    }

    override fun attachPermissionViewModel(viewModel: IPermissionViewModel) {
        this.permissionViewModel = viewModel
        subscribePermissionViewModel(viewModel)
    }

    private fun subscribePermissionViewModel(viewModel: IPermissionViewModel) {
        // Without a lifecycle owner nothing is collected. Collectors live as long as the owner's
        // lifecycleScope.
        findViewTreeLifecycleOwner()?.also { lifecycleOwner ->
            val coroutineScope = lifecycleOwner.lifecycleScope
            viewModel.cameraPermissionGranted.onEach { updateCameraPermissionView(it) }
                .launchIn(coroutineScope)
        }
    }

    private fun subscribeViews(viewModel: ICameraView.ViewModel) {
        findViewTreeLifecycleOwner()?.also { lifecycleOwner ->
            val coroutineScope = lifecycleOwner.lifecycleScope
            // Flash is reapplied on every open because updateFlashState ignores changes while the
            // camera is closed.
            viewModel.cameraOpened.onEach { opened ->
                onResumeStateChanged(opened)
                if (opened) {
                    updateFlashState(viewModel.flash.value)
                }
            }
                .launchIn(coroutineScope)
            // A false value does nothing here; re-enabling detection is left to updateCameraMode
            // and updateAutoSnappingState.
            viewModel.stopNewFrames.onEach { stop ->
                if (stop) {
                    contourDetectorFrameHandler.setEnabled(false)
                    autoSnappingController.setEnabled(false)
                }
            }
                .launchIn(coroutineScope)
            viewModel.flash.onEach { updateFlashState(it) }.launchIn(coroutineScope)
            viewModel.multiPage.onEach { updateMultiPageState(it) }.launchIn(coroutineScope)
            // combine waits until all three flows have emitted once, then emits a new CameraMode
            // whenever any of them changes.
            combine(
                viewModel.autoSnapping,
                viewModel.pictureProcessing,
                viewModel.multiPage
            ) { autoSnapping, pictureProcessing, multiPage ->
                CameraMode(autoSnapping, pictureProcessing, multiPage)
            }.onEach { updateCameraMode(it) }.launchIn(coroutineScope)
            viewModel.snappedPagesCount.onEach { updateSaveBtn(it) }
                .launchIn(coroutineScope)
            viewModel.autosnapSensitivity.onEach { applyAutosnapSensitivity(this@DocumentScannerCameraView, it) }
                .launchIn(coroutineScope)
            viewModel.ignoreBadAspectRatio.onEach { autoSnappingController.setIgnoreBadAspectRatio(it) }
                .launchIn(coroutineScope)
            // Each snap event captures a picture the same way a shutter tap does, including
            // disabling the shutter.
            viewModel.snapEvent.onEach { makeSnap() }.launchIn(coroutineScope)
        }
    }

    private fun updateSaveBtn(snappedPagesCount: Int) {
        // With an empty pageText and 2 pages, the text comes from the snapped_pages_count plural
        // with quantity 2. With pageText "Save %d", it becomes "Save 2".
        binding.saveBtn.text = if (pageText == "") {
            resources.getQuantityString(
                R.plurals.snapped_pages_count,
                snappedPagesCount,
                snappedPagesCount
            )
        } else {
            String.format(pageText, snappedPagesCount)
        }

        binding.saveBtn.contentDescription = if (pageTextContentDescription.isEmpty()) {
            null
        } else {
            String.format(pageTextContentDescription, snappedPagesCount)
        }

        // The button stays hidden until at least one page has been snapped.
        binding.saveBtn.visibility = if (snappedPagesCount <= 0) GONE else VISIBLE
    }

    private fun updateCameraPermissionView(cameraPermissionGranted: Boolean) {
        // Granting hides the placeholder and restarts the preview; a denial only shows the
        // placeholder and leaves the preview as it is.
        if (cameraPermissionGranted) {
            permissionBinding.cameraPermissionView.visibility = GONE
            binding.galleroCameraView.restartPreview()
        } else {
            permissionBinding.cameraPermissionView.visibility = VISIBLE
        }
    }

    /**
     * Declared suspend only because it calls updateAutoSnappingState. While a picture is
     * processed, every control is disabled and detection stops; afterwards the controls return and
     * the preview restarts.
     */
    private suspend fun updateCameraMode(mode: CameraMode) {
        binding.progressView.visibility = if (mode.pictureProcessing) VISIBLE else GONE
        binding.flashBtn.isEnabled = !mode.pictureProcessing
        binding.autoSnapBtn.isEnabled = !mode.pictureProcessing
        binding.multiPageBtn.isEnabled = !mode.pictureProcessing
        binding.shutterBtn.isEnabled = !mode.pictureProcessing
        binding.saveBtn.isEnabled = !mode.pictureProcessing
        if (mode.pictureProcessing) {
            contourDetectorFrameHandler.setEnabled(false)
            autoSnappingController.setEnabled(false)
            binding.fadeAnimationView.startProgressAnimation()
            binding.polygonView.visibility = GONE
            binding.hint.visibility = GONE
            // The transition must begin before the visibility change so that hiding the shutter is
            // animated as a slide.
            TransitionManager.beginDelayedTransition(
                binding.cameraHolder,
                Slide()
            )
            binding.shutterBtn.visibility = GONE
        } else {
            binding.fadeAnimationView.stopProgressAnimation()
            val autoSnap = mode.autoSnapping
            updateAutoSnappingState(autoSnap)
            // Reads the flow's current value rather than mode.multiPage; both come from the same
            // flow.
            binding.multiPageBtn.isChecked = viewModel.multiPage.value
            binding.cameraTopToolbar.visibility = VISIBLE
            // The preview is started again here because the capture callback stopped it when the
            // image was captured.
            binding.galleroCameraView.continuousFocus()
            binding.galleroCameraView.startPreview()
            // When the view model hides the shutter button, it is not made visible again after
            // processing.
            if (!viewModel.shutterButtonHidden){
                TransitionManager.beginDelayedTransition(
                    binding.cameraHolder,
                    Slide()
                )
                binding.shutterBtn.visibility = VISIBLE
            }
        }
    }

    private fun updateFlashState(flash: Boolean) {
        // Changes made while the camera is closed are dropped; the cameraOpened collector and the
        // open callback apply the current value later.
        if (viewModel.cameraOpened.value) {
            binding.flashBtn.isChecked = flash
            binding.galleroCameraView.useFlash(flash)
        }
    }

    private fun updateMultiPageState(multiPage: Boolean) {
        if (viewModel.cameraOpened.value) {
            binding.multiPageBtn.isChecked = multiPage
        }
    }

    private fun setContourDetector(contourDetector: ContourDetector) {
        // Both the handler and the controller attach to the same camera view and detector.
        contourDetectorFrameHandler =
            ContourDetectorFrameHandler.attach(binding.galleroCameraView, contourDetector)
        autoSnappingController =
            DocumentAutoSnappingController.attach(binding.galleroCameraView, contourDetector)
        // Both start disabled; updateAutoSnappingState is what turns them on.
        contourDetectorFrameHandler.setEnabled(false)
        // Handlers are added in this order: the polygon overlay, then user guidance, then the
        // license check in ContourResultHandler.
        contourDetectorFrameHandler.addResultHandler(binding.polygonView.contourDetectorResultHandler)
        contourDetectorFrameHandler.addResultHandler(contourDetectorResultHandler)
        contourDetectorFrameHandler.addResultHandler(ContourResultHandler())
        autoSnappingController.setEnabled(false)
        autoSnappingController.setStateListener(binding.polygonView)
    }

    private suspend fun updateAutoSnappingState(autoSnap: Boolean) {
        binding.autoSnapBtn.isChecked = autoSnap
        binding.polygonView.visibility = if (autoSnap) VISIBLE else GONE
        // Frame detection follows the toggle at once, so the polygon and hints appear before
        // automatic snapping can fire.
        contourDetectorFrameHandler.setEnabled(autoSnap)
        if (autoSnap) {
            binding.shutterBtn.showAutoButton()
            // The controller is enabled after one second and only if the button is still checked
            // then. For example, switching auto-snap on and off within that second leaves the
            // controller disabled.
            findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                delay(TimeUnit.SECONDS.toMillis(1))
                autoSnappingController.setEnabled(binding.autoSnapBtn.isChecked)
            }
        } else {
            binding.hint.visibility = GONE
            binding.shutterBtn.showManualButton()
            autoSnappingController.setEnabled(false)
        }
    }

    /**
     * Holds the last result whose hint was shown. The result handler reads it on the
     * frame-delivery path, and it is written on the UI thread.
     */
    private var previousDetectionResult: DetectionResult? = null

    /**
     * Each branch uses the custom hint string when it is non-empty and otherwise resolves a string
     * resource id from a theme attribute. For example, ERROR_TOO_DARK with hintTooDark empty shows
     * the resource referenced by too_dark_hint.
     */
    private fun showUserGuidance(result: DetectionResult) {
        if (previousDetectionResult == result) {
            return
        }

        // Passing null removes every pending callback, so a new hint gets the full display time
        // instead of being hidden by an older timer.
        hintHandler.removeCallbacksAndMessages(null)
        when (result) {
            DetectionResult.OK -> {
                if (hintDontMove == "") {
                    binding.hint.setText(
                        context.obtainStyledAttributes(
                            intArrayOf(R.attr.dont_move_hint)
                        ).use { it.getResourceId(0, 0) }
                    )
                } else {
                    binding.hint.text = hintDontMove
                }
            }
            DetectionResult.OK_BUT_TOO_SMALL -> {
                if (hintTooSmall == "") {
                    binding.hint.setText(
                        context.obtainStyledAttributes(
                            intArrayOf(R.attr.too_small_hint)
                        ).use { it.getResourceId(0, 0) }
                    )
                } else {
                    binding.hint.text = hintTooSmall
                }
            }
            DetectionResult.OK_BUT_BAD_ANGLES -> {
                if (hintBadAngles == "") {
                    binding.hint.setText(
                        context.obtainStyledAttributes(
                            intArrayOf(R.attr.bad_angles_hint)
                        ).use { it.getResourceId(0, 0) }
                    )
                } else {
                    binding.hint.text = hintBadAngles
                }
            }
            DetectionResult.OK_BUT_BAD_ASPECT_RATIO -> {
                // When the view model ignores bad aspect ratios, this result is treated like OK
                // and shows the don't-move hint.
                if (viewModel.ignoreBadAspectRatio.value) {
                    if (hintDontMove == "") {
                        binding.hint.setText(
                            context.obtainStyledAttributes(
                                intArrayOf(R.attr.dont_move_hint)
                            ).use { it.getResourceId(0, 0) }
                        )
                    } else {
                        binding.hint.text = hintDontMove
                    }
                } else {
                    if (hintBadAspectRatio == "") {
                        binding.hint.setText(
                            context.obtainStyledAttributes(
                                intArrayOf(R.attr.bad_aspect_ratio_hint)
                            ).use { it.getResourceId(0, 0) }
                        )
                    } else {
                        binding.hint.text = hintBadAspectRatio
                    }
                }
            }
            DetectionResult.ERROR_NOTHING_DETECTED -> {
                if (hintNothingDetected == "") {
                    binding.hint.setText(
                        context.obtainStyledAttributes(
                            intArrayOf(R.attr.nothing_detected_hint)
                        ).use { it.getResourceId(0, 0) }
                    )
                } else {
                    binding.hint.text = hintNothingDetected
                }
            }
            DetectionResult.ERROR_TOO_NOISY -> {
                if (hintTooNoisy == "") {
                    binding.hint.setText(
                        context.obtainStyledAttributes(
                            intArrayOf(R.attr.too_noisy_hint)
                        ).use { it.getResourceId(0, 0) }
                    )
                } else {
                    binding.hint.text = hintTooNoisy
                }
            }
            DetectionResult.ERROR_TOO_DARK -> {
                if (hintTooDark == "") {
                    binding.hint.setText(
                        context.obtainStyledAttributes(
                            intArrayOf(R.attr.too_dark_hint)
                        ).use { it.getResourceId(0, 0) }
                    )
                } else {
                    binding.hint.text = hintTooDark
                }
            }
            else -> {
                // Unlisted results hide the hint and return before previousDetectionResult is
                // updated, so a repeat of such a result is handled again.
                binding.hint.visibility = GONE
                return
            }
        }

        binding.hint.visibility = View.VISIBLE
        // The hint is announced so that accessibility services read the guidance aloud, not only
        // display it.
        binding.hint.announceForAccessibility(binding.hint.text)
        // After HINT_DELAY_MS the hint hides and previousDetectionResult resets, unless a newer
        // result cancels the timer first.
        hintHandler.postDelayed(hideHintRunnable, HINT_DELAY_MS)
        previousDetectionResult = result
    }

    private fun onPictureTaken(image: ByteArray, captureInfo: CaptureInfo) {
        // Passes the raw image bytes and capture metadata straight to the view model, which owns
        // page handling.
        viewModel.pageSnapped(image, captureInfo)
    }

    /**
     * A snapshot of the three flags combined in subscribeViews and consumed by updateCameraMode.
     */
    data class CameraMode(
        val autoSnapping: Boolean,
        val pictureProcessing: Boolean,
        val multiPage: Boolean
    )

    /**
     * Inner class implementing a [CameraOpenCallback].
     * Invoked when the camera has been opened.
     */
    private inner class CameraOpenListener : CameraOpenCallback {
        /**
         * Configuration runs 300 ms after opening and the shutter listener is bound after 1000 ms.
         * Until then this class has set no click listener on the shutter, although snap events
         * from the view model still call makeSnap.
         */
        override fun onCameraOpened() {
            // Configure the camera after a short delay
            binding.galleroCameraView.postDelayed({

                // Stop the preview once a picture has been captured
                binding.galleroCameraView.setCaptureCallback(object : CaptureCallback {
                    override fun onImageCaptured() {
                        // Stopping the preview freezes the frame while the picture is processed;
                        // updateCameraMode starts it again once processing ends.
                        binding.galleroCameraView.stopPreview()
                    }
                })

                // Enable continuous focus
                binding.galleroCameraView.continuousFocus()

                // Set flash mode to previously selected state
                updateFlashState(viewModel.flash.value)

                // Apply the shutter sound setting
                binding.galleroCameraView.setShutterSound(viewModel.shutterSoundEnabled.value)

                // Report that the camera has been opened
                viewModel.onCameraOpened()
            }, CAMERA_OPENED_DELAY_MILLIS)

            // Bind the snap action to the shutter button after a longer delay
            binding.galleroCameraView.postDelayed({
                binding.shutterBtn.setOnClickListener {
                    makeSnap()
                }
            }, TAKE_PICTURE_BTN_DELAY_MILLIS)
        }
    }

    /**
     * Inner class implementing a [ContourDetectorFrameHandler.ResultHandler].
     *
     * The user guidance of a success is shown by [contourDetectorResultHandler]; this handler
     * reports the failures.
     */
    private inner class ContourResultHandler : ContourDetectorFrameHandler.ResultHandler {

        /**
         * The passed frame handler result instance could be one of:
         *     - [FrameHandlerResult.Success] - result contains a [ContourDetectorFrameHandler.DetectedFrame]
         *     - [FrameHandlerResult.Failure] - result contains an [SdkLicenseError]
         *
         * @param result Detection result as [FrameHandlerResult] containing [ContourDetectorFrameHandler.DetectedFrame]
         *               on success or [SdkLicenseError] on failure.
         * @return always false
         * @see ContourDetectorFrameHandler.DetectedFrame
         */
        override fun handle(result: FrameHandlerResult<ContourDetectorFrameHandler.DetectedFrame, SdkLicenseError>): Boolean {
            // onLicenseInvalid runs on whichever thread delivered the frame, once for every
            // failing frame.
            when (result) {
                is FrameHandlerResult.Success -> {}
                is FrameHandlerResult.Failure -> {
                    // A failure reports an invalid license
                    viewModel.onLicenseInvalid()
                }
            }
            return false
        }
    }

    private class FunctionRunnable(private val function: () -> Any) : Runnable {
        override fun run() {
            function()
        }
    }

    @MainThread
    private fun onCameraPermissionChanged(permitted: Boolean) {
        updateCameraPermissionView(permitted)
    }

    @MainThread
    private fun onResumeStateChanged(resumed: Boolean) {
        if (resumed) {
            binding.galleroCameraView.onResume()
        } else {
            binding.galleroCameraView.onPause()
        }
    }

    @MainThread
    private fun onContourDetectionPaused(paused: Boolean) {
        contourDetectorFrameHandler.isEnabled = !paused
    }

    @MainThread
    private fun onFlashChanged(enabled: Boolean) {
        updateFlashState(enabled)
    }

    @MainThread
    private fun onMultiPageChanged(enabled: Boolean) {
        updateMultiPageState(enabled)
    }

    @MainThread
    private suspend fun onCameraModeChanged(mode: CameraMode) {
        updateCameraMode(mode)
    }

    @MainThread
    private fun onSaveButtonStateChanged(value: Int) {
        updateSaveBtn(value)
    }

    companion object {
        /**
         * How long, in milliseconds, a hint stays visible after the last new detection result.
         */
        private const val HINT_DELAY_MS = 5000L
        /**
         * Delay after the camera opens before the shutter button gets its click listener.
         */
        private const val TAKE_PICTURE_BTN_DELAY_MILLIS = 1000L
        /**
         * Delay after the camera opens before focus, flash and shutter sound are configured and
         * the view model is told that the camera is open.
         */
        private const val CAMERA_OPENED_DELAY_MILLIS = 300L
    }
}
