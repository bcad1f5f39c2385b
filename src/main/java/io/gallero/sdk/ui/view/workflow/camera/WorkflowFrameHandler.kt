package io.gallero.sdk.ui.view.workflow.camera

import android.graphics.PointF
import android.graphics.RectF
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.FrameHandler
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.core.contourdetector.DetectionResult
import io.gallero.sdk.ui.entity.workflow.WorkflowScannersFactory
import io.gallero.sdk.ui.entity.workflow.WorkflowStep
import io.gallero.sdk.ui.entity.workflow.WorkflowStepResult
import io.gallero.sdk.ui.view.workflow.camera.WorkflowFrameHandler.ResultHandler
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Runs the current workflow step's scanner and the contour detector on each camera frame, while
 * enabled, and hands what they found to its [ResultHandler]s. The engines check their own
 * licences. A step with required aspect ratios is scanned within its finder.
 */
class WorkflowFrameHandler private constructor() : FrameHandler {

    fun interface ResultHandler {
        fun handle(result: FrameHandlerResult<DetectedFrameData, SdkLicenseError>): Boolean
    }

    /** What was found on one frame for the step, and where. */
    data class DetectedFrameData(
        val workflowStepResult: WorkflowStepResult?,
        val detectionResult: DetectionResult,
        val polygon: List<PointF>,
        val rectOfInterest: RectF?,
        val frame: FrameHandler.Frame
    )

    private val resultHandlers = CopyOnWriteArrayList<ResultHandler>()

    /** A disabled handler drops the frames. */
    @Volatile
    @set:JvmName("enable")
    var isEnabled = true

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

    fun setEnabled(enabled: Boolean) {
        isEnabled = enabled
    }

    fun addResultHandler(handler: ResultHandler) {
        resultHandlers.add(handler)
    }

    fun removeResultHandler(handler: ResultHandler) {
        resultHandlers.remove(handler)
    }

    /** True when one of the result handlers consumed the frame's result. */
    override fun handleFrame(frame: FrameHandler.Frame): Boolean {
        if (!isEnabled) return false
        val result = FrameHandlerResult.Success<DetectedFrameData, SdkLicenseError>(detect(frame))
        return resultHandlers.map { it.handle(result) }.any { it }
    }

    private fun detect(frame: FrameHandler.Frame): DetectedFrameData {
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
