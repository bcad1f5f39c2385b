// Stand-in for the SDK's auto-snapping controller of the workflow scanner (the camera is a device),
// which takes the picture for a workflow step by itself: once enough frames in a row show the document
// well and the step's scanner found something, it snaps. The more sensitive, the fewer frames it
// waits for.
package io.gallero.sdk.ui.view.workflow.camera

import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.core.contourdetector.DetectionResult
import io.gallero.sdk.ui.camera.GalleroCameraContainerView
import kotlin.math.roundToInt

class WorkflowAutoSnappingController private constructor(private val cameraView: GalleroCameraContainerView) :
    WorkflowFrameHandler.ResultHandler {

    var isEnabled = true
        set(value) {
            field = value
            goodFrames = 0
        }

    private var sensitivity = 0.66f
    private var ignoreBadAspectRatio = false
    private var goodFrames = 0

    fun setSensitivity(sensitivity: Float) {
        this.sensitivity = sensitivity
    }

    fun setIgnoreBadAspectRatio(ignoreBadAspectRatio: Boolean) {
        this.ignoreBadAspectRatio = ignoreBadAspectRatio
    }

    override fun handle(result: FrameHandlerResult<WorkflowFrameHandler.DetectedFrameData, SdkLicenseError>): Boolean {
        if (!isEnabled || result !is FrameHandlerResult.Success) return false
        val detection = result.value.detectionResult
        val good = result.value.workflowStepResult != null && (detection == DetectionResult.OK ||
                (ignoreBadAspectRatio && detection == DetectionResult.OK_BUT_BAD_ASPECT_RATIO))
        goodFrames = if (good) goodFrames + 1 else 0
        if (goodFrames >= ((1 - sensitivity) * MOST_FRAMES).roundToInt().coerceAtLeast(1)) {
            goodFrames = 0
            cameraView.post { cameraView.takePicture(false, true) }
            return true
        }
        return false
    }

    companion object {
        private const val MOST_FRAMES = 10

        @JvmStatic
        fun attach(cameraView: GalleroCameraContainerView, frameHandler: WorkflowFrameHandler): WorkflowAutoSnappingController =
            WorkflowAutoSnappingController(cameraView).also { frameHandler.addResultHandler(it) }
    }
}
