package io.gallero.sdk.ui.view.workflow

import kotlin.coroutines.Continuation

/**
 * Helper class for handling errors when restarting the current step in a workflow.
 *
 * @property model The [WorkflowCameraViewModel] used to control the workflow and camera logic.
 * @property continuationInlined A continuation used for coroutine execution.
 */
internal class RestartStepErrorHandler(
    private val model: WorkflowCameraViewModel,
    private val continuationInlined: Continuation<*>
) {
    /**
     * The main execution block for this error handler.
     *
     * It logs the given exception.
     */
    suspend operator fun invoke(exception: Throwable) {
        // This only logs. The step is not restarted here and the exception is not rethrown, so the
        // caller carries on.
        with(model) {
            logger.logException(exception)
        }
    }
}
