/*
 * A camera view for a multi-step scanning workflow. Each step shows either a polygon overlay or an
 * aspect-ratio finder overlay, and turns on a frame handler and an auto-snapping controller. Frame
 * results go from WorkflowFrameHandler to the finder overlay and to this view's own result
 * handler. That handler shows hints and forwards detections to the view model. When a step needs
 * no aspect ratios, results also go to the polygon view. Flows on the view model drive camera
 * resume and pause, flash, progress and error state, and step changes. Call initCameraView before
 * attachViewModel, setAutosnappingSensitivity or any step update, because those use the lateinit
 * frame handler and controller that initCameraView creates.
 */
package io.gallero.sdk.ui.view.workflow

import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope

import io.gallero.sdk.R
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraOpenCallback
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.camera.CaptureInfo
import io.gallero.sdk.camera.PictureCallback
import io.gallero.sdk.core.contourdetector.DetectionResult
import io.gallero.sdk.databinding.GalleroSdkWorkflowCameraViewBinding
import io.gallero.sdk.ui.base.databinding.GalleroSdkCameraViewPermissionPlaceholderBinding
import io.gallero.sdk.ui.camera.CameraUiSettings
import io.gallero.sdk.ui.camera.GalleroCameraContainerView
import io.gallero.sdk.ui.camera.toFinderAspectRatios
import io.gallero.sdk.ui.entity.workflow.WorkflowScannersFactory
import io.gallero.sdk.ui.entity.workflow.WorkflowStep
import io.gallero.sdk.ui.entity.workflow.WorkflowStepError
import io.gallero.sdk.ui.view.base.IPermissionViewModel
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.workflow.camera.WorkflowAutoSnappingController
import io.gallero.sdk.ui.view.workflow.camera.WorkflowFrameHandler
import io.gallero.sdk.camera.FrameHandlerResult

import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Implements IWorkflowCameraView. The preview-mode, orientation and camera-module setters pass
 * straight through to galleroCameraView.
 */
class WorkflowCameraView constructor(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs), IWorkflowCameraView {

    // data binding; data binding class is generated from layout xml file
    val binding = GalleroSdkWorkflowCameraViewBinding.inflate(LayoutInflater.from(context), this, true)

    // hints

    var hintTooDark: String = ""
    /**
     * Each hint string overrides a themed default. showUserGuidance uses a hint only when it is
     * not empty; otherwise it loads the string resource named by the matching theme attribute.
     */
    var hintTooNoisy: String = ""
    var hintNothingDetected: String = ""
    var hintBadAspectRatio: String = ""
    var hintBadAngles: String = ""
    var hintOffCenter: String = ""
    var hintTooSmall: String = ""
    var hintDontMove: String = ""
    /**
     * Runs HINT_DELAY_MS after a hint is shown. Clearing previousDetectionResult lets the same
     * detection data show its hint again instead of being skipped by the equality check in
     * showUserGuidance.
     */
    private val hideHintRunnable = Runnable {
        binding.hint!!.visibility = View.GONE
        previousDetectionResult = null
    }
    /**
     * updateCameraPermissionView toggles this placeholder, and init wires its enable button to the
     * permission view model.
     */
    var permissionBinding: GalleroSdkCameraViewPermissionPlaceholderBinding =  binding.cameraPermissionView

    /**
     * The no-argument Handler uses the looper of the thread that constructs the view, so the hide
     * runnable runs there.
     */
    private val hintHandler = Handler()
    /**
     * The last detection data whose hint was shown, compared with equals so that repeated
     * identical frames do not restart the hide timer.
     */
    private var previousDetectionResult: WorkflowFrameHandler.DetectedFrameData? = null

    /**
     * Registered with the frame handler in initCameraView. It returns false on every path; what
     * that value means is decided inside WorkflowFrameHandler.
     */
    private val workflowFrameResultHandler =
            WorkflowFrameHandler.ResultHandler { result ->
                if (result is FrameHandlerResult.Success) {

                    val data = result.value
                    // A successful frame without a step result is dropped before it reaches the
                    // view model.
                    val workflowStepResult = data.workflowStepResult ?: return@ResultHandler false

                    if (workflowStepResult.step.wantsCapturedPage) {

                        // Hints are skipped while a picture is being processed; a null value
                        // counts as not processing. The hint update is posted to the hint view's
                        // message queue instead of being applied directly here.
                        if (viewModel.pictureProcessing.value != true) {
                            binding.hint!!.post { showUserGuidance(data) }
                        }
                    }

                    // Every successful frame that has a step result reaches the view model, even
                    // for steps that do not want a captured page.
                    viewModel.onNewDetectionResult(data)

                } else if(result is FrameHandlerResult.Failure) {
                    // Any frame-handler failure is reported to the view model as an invalid
                    // license.
                    viewModel.onLicenseInvalid()
                }
                false
            }

    init {
        binding.cancelView.setOnClickListener { viewModel.onCancelClicked() }
        binding.flashBtn.setOnClickListener { viewModel.onFlashClicked() }
        // The shutter disables itself before takePicture so that a second tap cannot start another
        // capture. It is enabled again only by disablePreviousStep when a step is applied.
        binding.shutterBtn.setOnClickListener {
            binding.shutterBtn.isEnabled = false
            binding.galleroCameraView.takePicture(false)
        }
        permissionBinding.enableCameraBtn.setOnClickListener { permissionViewModel.onActivateCameraPermission() }
        // flash button is only shown on devices with a camera flash
        binding.flashBtn.visibility =
            if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) View.VISIBLE else View.INVISIBLE
    }

    // dependencies
    private lateinit var viewModel: IWorkflowCameraView.ViewModel
    private lateinit var permissionViewModel: IPermissionViewModel

    private lateinit var workflowFrameHandler: WorkflowFrameHandler
    private lateinit var autoSnappingController: WorkflowAutoSnappingController

    /**
     * A null value is ignored. A non-null value is handed to workflowFrameHandler, so assigning
     * one before initCameraView throws UninitializedPropertyAccessException.
     */
    var workflowScannersFactory: WorkflowScannersFactory? = null
        set(value) {
            value?.let {
                workflowFrameHandler.setWorkflowScannersFactory(value)
            }
        }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaching pauses the camera; reattaching does not resume it here, that only happens when
        // the cameraOpened flow emits true.
        closeCamera()
    }

    private fun closeCamera() {
        binding.galleroCameraView!!.onPause()
    }

    override fun setCameraPreviewMode(cameraPreviewMode: CameraPreviewMode) {
        binding.galleroCameraView!!.setPreviewMode(cameraPreviewMode)
    }

    override fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode) {
        // Modes other than PORTRAIT and LANDSCAPE leave the current orientation lock unchanged.
        when (cameraOrientationMode) {
            CameraOrientationMode.PORTRAIT -> binding.galleroCameraView!!.lockToPortrait(true)
            CameraOrientationMode.LANDSCAPE -> binding.galleroCameraView!!.lockToLandscape(true)
            else -> {
            }
        }
    }

    override fun setCameraModule(cameraModule: CameraModule) {
        binding.galleroCameraView!!.setCameraModule(cameraModule)
    }

    /**
     * Attaches the frame handler and auto-snapping controller to the camera view, both disabled,
     * so no detection or auto-capture runs until switchToScan enables them for a step. The finder
     * overlay's handler is added before this view's own handler.
     */
    internal fun initCameraView(cameraUiSettings: CameraUiSettings): Unit = binding.galleroCameraView.run {
        setCameraType(
            if (cameraUiSettings.useCameraX)
                GalleroCameraContainerView.CameraType.CAMERA_X
            else
                GalleroCameraContainerView.CameraType.CWAC_CAMERA
        )
        workflowFrameHandler = WorkflowFrameHandler.attach(this).apply { setEnabled(false) }
        workflowFrameHandler.addResultHandler(binding.finderOverlay.workflowResultHandler)
        workflowFrameHandler.addResultHandler(workflowFrameResultHandler)

        autoSnappingController = WorkflowAutoSnappingController
            .attach(this, workflowFrameHandler).apply { isEnabled = false }

        setPreviewMode(CameraPreviewMode.FILL_IN)

        setCameraOpenCallback(object : CameraOpenCallback {
            override fun onCameraOpened() {
                // After the camera opens, this waits CAMERA_OPENED_DELAY_MILLIS (300 ms) before
                // starting focus, flash and shutter sound. The !! reads require the view model to
                // be attached with non-null flash and shutterSoundEnabled values by then.
                binding.galleroCameraView.postDelayed({
                    binding.galleroCameraView.continuousFocus()

                    updateFlashState(viewModel.flash.value!!)

                    binding.galleroCameraView.setShutterSound(viewModel.shutterSoundEnabled.value!!)

                    viewModel.onCameraOpened()
                }, CAMERA_OPENED_DELAY_MILLIS)

                // Sets the shutter button click listener after a delay
                binding.galleroCameraView.postDelayed({
                    binding.shutterBtn.setOnClickListener {
                        binding.shutterBtn!!.isEnabled = false
                        binding.galleroCameraView.takePicture(false)
                    }
                }, TAKE_PICTURE_BTN_DELAY_MILLIS)
            }
        })
        // Every captured image is routed to onPictureTaken, which stops detection before handing
        // the bytes to the view model.
        addPictureCallback(object : PictureCallback {
            override fun onPictureTaken(image: ByteArray, captureInfo: CaptureInfo) {
                this@WorkflowCameraView.onPictureTaken(image, captureInfo)
            }
        })
    }

    override fun attachViewModel(viewModel: IWorkflowCameraView.ViewModel) {
        // The view model is stored before subscribing because the collectors and the open callback
        // read it.
        this.viewModel = viewModel
        this.workflowScannersFactory = viewModel.workflowScannersFactory
        subscribeViews(viewModel)
    }

    override fun attachPermissionViewModel(viewModel: IPermissionViewModel) {
        this.permissionViewModel = viewModel
        subscribePermissionView(viewModel)
    }

    private fun subscribePermissionView(viewModel: IPermissionViewModel) {
        // Collection is tied to the view tree's lifecycleScope. If the view has no lifecycle owner
        // yet, nothing is subscribed and no error is raised.
        findViewTreeLifecycleOwner()?.lifecycleScope?. let { scope ->

            viewModel.cameraPermissionGranted
                .onEach { updateCameraPermissionView(it) }
                .launchIn(scope)
        }
    }

    private fun subscribeViews(viewModel: IWorkflowCameraView.ViewModel) {
        // Same rule as subscribePermissionView: without a view tree lifecycle owner, none of these
        // flows are collected.
        findViewTreeLifecycleOwner()?.lifecycleScope?. let { scope ->
            viewModel.cameraOpened
                .onEach {
                    // cameraOpened is the only place that resumes the camera; false pauses it, as
                    // onDetachedFromWindow also does.
                    if(it) binding.galleroCameraView.onResume()
                    else binding.galleroCameraView.onPause()
                }
                .launchIn(scope)

            viewModel.flash
                .onEach { updateFlashState(it) }
                .launchIn(scope)

            viewModel.errorProcessing
                .onEach { updateErrorProcessing(it) }
                .launchIn(scope)

            viewModel.pictureProcessing
                .onEach { updatePictureProcessing(it) }
                .launchIn(scope)

            viewModel.ignoreBadAspectRatio
                .onEach { autoSnappingController.setIgnoreBadAspectRatio(it) }
                .launchIn(scope)

            // combine emits again whenever pictureProcessing or errorProcessing change, not only
            // when the step changes. For example, if processing goes from true back to false while
            // the step stays the same, the current step is applied again. That re-enables the
            // buttons and detection that updatePictureProcessing and updateErrorProcessing turned
            // off.
            combine(
                viewModel.currentStep.distinctUntilChanged(),
                viewModel.pictureProcessing,
                viewModel.errorProcessing
            ) { step, pictureProcessing, errorProcessing ->
                if (!pictureProcessing && !errorProcessing) {
                    updateWorkflowStep(step)
                }
            }
                .launchIn(scope)

            viewModel.workflowStepError
                .onEach { showWorkflowStepError(it) }
                .launchIn(scope)
        }
    }

    /**
     * Modes other than DIALOG and TOAST show nothing.
     */
    internal fun showWorkflowStepError(workflowStepError: WorkflowStepError) {
        when (workflowStepError.showMode) {
            WorkflowStepError.ShowMode.DIALOG -> {
                // onErrorDialogClosed runs only when the dialog is cancelled, for example by the
                // back key. Tapping OK calls dismiss, which does not fire the cancel listener.
                AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert)
                        .setMessage(workflowStepError.localizedDescription)
                        .setNegativeButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
                        .setOnCancelListener { viewModel.onErrorDialogClosed() }
                        .create().show()
            }
            WorkflowStepError.ShowMode.TOAST -> {
                Toast.makeText(context, workflowStepError.localizedDescription, Toast.LENGTH_SHORT).show()
            }
            else -> {
            }
        }
    }

    internal fun updateWorkflowStep(workflowStep: WorkflowStep) {
        // The previous step's polygon handler, overlays and disabled state are cleared first, so
        // switchToScan starts from a known state and re-enables and shows the flash and shutter
        // buttons.
        disablePreviousStep()
        switchToScan(workflowStep)
    }

    /**
     * Returns the view to a neutral state. The polygon result handler removed here is the one
     * switchToScan adds, so add and remove are paired once per applied step.
     */
    private fun disablePreviousStep() {
        binding.flashBtn!!.isEnabled = true
        binding.shutterBtn!!.isEnabled = true
        binding.shutterBtn.visibility = View.VISIBLE
        workflowFrameHandler.isEnabled = false
        workflowFrameHandler.removeResultHandler(binding.polygonView.workflowResultHandler)
        autoSnappingController.isEnabled = false

        binding.finderOverlay.visibility = View.GONE
        binding.finderOverlay.setRequiredAspectRatios(emptyList())

        binding.polygonView.visibility = View.GONE
    }

    private fun switchToScan(workflowStep: WorkflowStep) {
        // A step with no required aspect ratios is tracked by the polygon overlay. Otherwise the
        // finder overlay is shaped to the converted ratios and the polygon view stays hidden.
        if (workflowStep.requiredAspectRatios.isEmpty()) {
            binding.polygonView.visibility = View.VISIBLE
            workflowFrameHandler.addResultHandler(binding.polygonView.workflowResultHandler)
        } else {
            binding.finderOverlay.setRequiredAspectRatios(toFinderAspectRatios(workflowStep.requiredAspectRatios))
            binding.finderOverlay.visibility = View.VISIBLE
        }
        workflowFrameHandler.setWorkflowStep(workflowStep)
        workflowFrameHandler.isEnabled = true

        // Auto-capture runs only for steps that want a captured page; other steps still run
        // detection but never snap on their own.
        if (workflowStep.wantsCapturedPage) {
            autoSnappingController.isEnabled = true
        }

        // An empty title or message hides its text view instead of showing a blank line.
        binding.finderTitle!!.visibility = if (workflowStep.title.isEmpty()) View.GONE else View.VISIBLE
        binding.finderTitle.text = workflowStep.title
        binding.finderMessage!!.visibility = if (workflowStep.message.isEmpty()) View.GONE else View.VISIBLE
        binding.finderMessage.text = workflowStep.message
    }

    internal fun updateCameraPermissionView(cameraPermissionGranted: Boolean) {
        if (cameraPermissionGranted) {
            permissionBinding.cameraPermissionView.visibility = View.GONE
        } else {
            permissionBinding.cameraPermissionView.visibility = View.VISIBLE
        }
    }

    /**
     * Turning processing on disables the buttons, detection and auto-snap, stops the preview and
     * starts the fade animation. Turning it off only restarts the preview with the current flash
     * state. The buttons and detection come back when the combined step flow applies the step
     * again.
     */
    internal fun updatePictureProcessing(pictureProcessing: Boolean) {
        binding.progressView.visibility = when {
            pictureProcessing -> View.VISIBLE
            else -> View.GONE
        }

        if (pictureProcessing) {
            binding.flashBtn!!.isEnabled = false
            binding.shutterBtn!!.isEnabled = false

            workflowFrameHandler.isEnabled = false
            autoSnappingController.isEnabled = false

            binding.polygonView.visibility = View.GONE
            binding.shutterBtn.visibility = View.GONE
            binding.hint!!.visibility = View.GONE

            binding.galleroCameraView!!.stopPreview()
            binding.fadeAnimationView.startProgressAnimation()
        } else {
            // !! requires the flash flow to hold a value whenever processing ends.
            binding.galleroCameraView!!.useFlash(viewModel.flash.value!!)
            binding.galleroCameraView!!.continuousFocus()
            binding.galleroCameraView!!.startPreview()

            binding.fadeAnimationView.stopProgressAnimation()
        }
    }

    /**
     * Only the true case acts. Recovery from an error happens when the combined step flow emits
     * with both flags false and applies the step again.
     */
    internal fun updateErrorProcessing(errorProcessing: Boolean) {
        if (errorProcessing) {
            binding.flashBtn!!.isEnabled = false
            binding.shutterBtn!!.isEnabled = false

            workflowFrameHandler.isEnabled = false
            autoSnappingController.isEnabled = false

            binding.polygonView.visibility = View.GONE
            binding.hint!!.visibility = View.GONE
        }
    }

    internal fun updateFlashState(flash: Boolean) {
        // Flash is applied only once the camera is open. Before that, the delayed open callback
        // applies the current flash value instead.
        if (viewModel.cameraOpened.value == true) {
            binding.flashBtn!!.isChecked = flash
            binding.galleroCameraView!!.useFlash(flash)
        }
    }

    /**
     * Detection data equal to the last shown result is ignored, so identical frames do not keep
     * restarting the hide timer. Otherwise any pending hide is cancelled, a text is chosen for the
     * detection result, and the hint is shown and hidden again after HINT_DELAY_MS (5000 ms).
     */
    internal fun showUserGuidance(result: WorkflowFrameHandler.DetectedFrameData) {
        if (previousDetectionResult == result) {
            return
        }
        hintHandler.removeCallbacksAndMessages(null)
        when (result.detectionResult) {
            DetectionResult.OK -> {
                if (hintDontMove == "") {
                    binding.hint!!.text = context.resources.getText(
                        context.obtainStyledAttributes(intArrayOf(R.attr.dont_move_hint)).let {
                            try {
                                it.getResourceId(0, 0)
                            } finally {
                                it.recycle()
                            }
                        }
                    )
                } else {
                    binding.hint!!.text = hintDontMove
                }
            }
            DetectionResult.OK_BUT_TOO_SMALL -> if (hintTooSmall == "") {
                binding.hint!!.text = context.resources.getText(
                    context.obtainStyledAttributes(intArrayOf(R.attr.too_small_hint)).let {
                        try {
                            it.getResourceId(0, 0)
                        } finally {
                            it.recycle()
                        }
                    }
                )
            } else binding.hint!!.text = hintTooSmall
            DetectionResult.OK_BUT_BAD_ANGLES ->
                if (hintBadAngles == "")
                    binding.hint!!.text = context.resources.getText(
                        context.obtainStyledAttributes(intArrayOf(R.attr.bad_angles_hint)).let {
                            try {
                                it.getResourceId(0, 0)
                            } finally {
                                it.recycle()
                            }
                        }
                    )
                else binding.hint!!.text = hintBadAngles
            // When ignoreBadAspectRatio is true, a bad aspect ratio gets the same "don't move"
            // text as OK, matching the auto-snap controller, which receives the same flag. The !!
            // requires that flow to hold a value.
            DetectionResult.OK_BUT_BAD_ASPECT_RATIO ->
                if (viewModel.ignoreBadAspectRatio.value!!) {
                    if (hintDontMove == "")
                        binding.hint!!.text = context.resources.getText(
                            context.obtainStyledAttributes(intArrayOf(R.attr.dont_move_hint)).let {
                                try {
                                    it.getResourceId(0, 0)
                                } finally {
                                    it.recycle()
                                }
                            }
                        )
                    else binding.hint!!.text = hintDontMove
                } else {
                    if (hintBadAspectRatio == "")
                        binding.hint!!.text = context.resources.getText(
                            context.obtainStyledAttributes(intArrayOf(R.attr.bad_aspect_ratio_hint)).let {
                                try {
                                    it.getResourceId(0, 0)
                                } finally {
                                    it.recycle()
                                }
                            }
                        )
                    else binding.hint!!.text = hintBadAspectRatio
                }
            DetectionResult.OK_OFF_CENTER ->
                if (hintOffCenter == "")
                    binding.hint!!.text = context.resources.getText(
                        context.obtainStyledAttributes(intArrayOf(R.attr.off_center_hint)).let {
                            try {
                                it.getResourceId(0, 0)
                            } finally {
                                it.recycle()
                            }
                        }
                    )
                else binding.hint!!.text = hintOffCenter
            DetectionResult.ERROR_NOTHING_DETECTED ->
                if (hintNothingDetected == "")
                    binding.hint!!.text = context.resources.getText(
                        context.obtainStyledAttributes(intArrayOf(R.attr.nothing_detected_hint)).let {
                            try {
                                it.getResourceId(0, 0)
                            } finally {
                                it.recycle()
                            }
                        }
                    )
                else binding.hint!!.text = hintNothingDetected
            DetectionResult.ERROR_TOO_NOISY ->
                if (hintTooNoisy == "")
                    binding.hint!!.text = context.resources.getText(
                        context.obtainStyledAttributes(intArrayOf(R.attr.too_noisy_hint)).let {
                            try {
                                it.getResourceId(0, 0)
                            } finally {
                                it.recycle()
                            }
                        }
                    )
                else binding.hint!!.text = hintTooNoisy
            DetectionResult.ERROR_TOO_DARK ->
                if (hintTooDark == "")
                    binding.hint!!.text = context.resources.getText(
                        context.obtainStyledAttributes(intArrayOf(R.attr.too_dark_hint)).let {
                            try {
                                it.getResourceId(0, 0)
                            } finally {
                                it.recycle()
                            }
                        }
                    )
                else binding.hint!!.text = hintTooDark
            else -> {
                // Any other detection result hides the hint at once and returns early. No hide
                // timer is scheduled and previousDetectionResult is left as it was.
                binding.hint!!.visibility = View.GONE
                return
            }
        }
        binding.hint!!.visibility = View.VISIBLE // show hint-view
        hintHandler.postDelayed(hideHintRunnable, HINT_DELAY_MS)
        // Recorded only after a hint is shown, so the equality check at the top compares against
        // what is actually on screen.
        previousDetectionResult = result
    }

    /**
     * Passed straight to the auto-snapping controller.
     */
    fun setAutosnappingSensitivity(sensitivity: Float) {
        autoSnappingController.setSensitivity(sensitivity)
    }

    private fun onPictureTaken(image: ByteArray, captureInfo: CaptureInfo) {
        // Flash is turned off and detection stopped as soon as a page is captured. Detection stays
        // off until a step is applied again, either through a step change or the end of
        // processing.
        binding.galleroCameraView!!.useFlash(false)

        workflowFrameHandler.isEnabled = false
        autoSnappingController.isEnabled = false

        viewModel.pageSnapped(image, captureInfo)
    }

    companion object {
        /**
         * CAMERA_OPENED_DELAY_MILLIS and TAKE_PICTURE_BTN_DELAY_MILLIS are counted from
         * onCameraOpened. HINT_DELAY_MS is counted from each hint that is shown.
         */
        private const val CAMERA_OPENED_DELAY_MILLIS = 300L

        private const val HINT_DELAY_MS = 5000L

        private const val TAKE_PICTURE_BTN_DELAY_MILLIS = 1000L
    }
}
