// Stand-in for the SDK's frame handler of the workflow scanner (its engines are native code): it
// checks the licence on each frame (see stub.feed.EngineFrameHandler), then hands on what the
// current step's scanner and the contour detector find in the frame. A step with required aspect
// ratios is scanned within its finder.
package io.gallero.sdk.ui.view.workflow.camera

import android.graphics.PointF
import android.graphics.RectF
import io.gallero.sap.SdkFeature
import io.gallero.sdk.camera.FrameHandler
import io.gallero.sdk.core.contourdetector.DetectionResult
import io.gallero.sdk.ui.entity.workflow.WorkflowScannersFactory
import io.gallero.sdk.ui.entity.workflow.WorkflowStep
import io.gallero.sdk.ui.entity.workflow.WorkflowStepResult
import io.gallero.sdk.ui.view.workflow.camera.WorkflowFrameHandler.ResultHandler
import stub.feed.EngineFrameHandler

class WorkflowFrameHandler private constructor() :
    EngineFrameHandler<WorkflowFrameHandler.DetectedFrameData, ResultHandler>(SdkFeature.DocumentDetection) {

    fun interface ResultHandler : EngineFrameHandler.ResultHandler<DetectedFrameData>

    /** What was found on one frame for the step, and where. */
    data class DetectedFrameData(
        val workflowStepResult: WorkflowStepResult?,
        val detectionResult: DetectionResult,
        val polygon: List<PointF>,
        val rectOfInterest: RectF?,
        val frame: FrameHandler.Frame
    )

    @Volatile
    private var workflowScannersFactory: WorkflowScannersFactory? = null

    @Volatile
    private var workflowStep: WorkflowStep? = null

    fun setWorkflowScannersFactory(workflowScannersFactory: WorkflowScannersFactory) {
        this.workflowScannersFactory = workflowScannersFactory
    }

    fun setWorkflowStep(workflowStep: WorkflowStep) {
        this.workflowStep = workflowStep
    }

    override fun detect(frame: FrameHandler.Frame): DetectedFrameData {
        val step = workflowStep
        val factory = workflowScannersFactory
        if (step == null || factory == null) {
            return DetectedFrameData(null, DetectionResult.ERROR_NOTHING_DETECTED, emptyList(), null, frame)
        }
        val finder = step.requiredAspectRatios.firstOrNull()?.let { ratio ->
            // The finder's share of the frame, as the finder overlay draws it: most of the width.
            val height = (FINDER_SHARE_OF_WIDTH * frame.width * ratio.height / ratio.width / frame.height).toFloat().coerceAtMost(1f)
            RectF((1 - FINDER_SHARE_OF_WIDTH) / 2, (1 - height) / 2, (1 + FINDER_SHARE_OF_WIDTH) / 2, (1 + height) / 2)
        }
        val contour = factory.contourDetector.detect(frame.data)
        return DetectedFrameData(
            factory.scannerForStep(step).scanOnFrame(frame, finder),
            contour.detectionResult,
            contour.polygon,
            finder,
            frame
        )
    }

    companion object {
        private const val FINDER_SHARE_OF_WIDTH = 0.8f

        @JvmStatic
        fun attach(cameraView: io.gallero.sdk.ui.camera.GalleroCameraContainerView): WorkflowFrameHandler =
            WorkflowFrameHandler().also { cameraView.addFrameHandler(it) }
    }
}
