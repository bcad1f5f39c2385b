package io.gallero.sdk.ui.view.workflow

import io.gallero.sdk.ui.view.workflow.camera.WorkflowFrameHandler

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapConcat

/**
 * A helper class for processing detected frame data within a [WorkflowCameraViewModel].
 * It saves the detection result of the step the frame was detected for, saving the camera frame
 * first when the step wants a video frame page that it doesn't have yet.
 *
 * @param model The view model associated with the camera and workflow steps.
 */
internal class DetectedFrameProcessor(
    private val model: WorkflowCameraViewModel
) {

    /**
     * Processes the detection result by saving it and performing any necessary workflow-specific actions.
     *
     * If the step wants a video frame page, has none saved yet and doesn't want a captured page,
     * the camera frame is saved first and the resulting page is passed on with the detection result.
     *
     * @param data The detected frame data; its workflow step result must be set.
     */
    suspend operator fun invoke(data: WorkflowFrameHandler.DetectedFrameData): Flow<*> {
        // Throws NullPointerException if the frame data has no workflow step result, so callers
        // must set it first.
        val step = data.workflowStepResult!!.step
        // The frame is saved only once per step, and only if the step doesn't capture its own
        // page. Otherwise the result is saved with no page.
        if (step.wantsVideoFramePage &&
            model.stepsCache.stepResults[step]?.videoFramePage == null &&
            !step
                .wantsCapturedPage
        ) {
            // flatMapConcat saves the detection result only after the frame is saved, passing the
            // new page along.
            return model.saveCameraFrame(data)
                .flatMapConcat { model.saveDetectionResult(step, data, it) }
        } else {
            return model.saveDetectionResult(step, data, null)
        }
    }
}
