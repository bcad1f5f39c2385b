package io.gallero.sdk.ui.view.workflow

/**
 * Helper class for handling errors when restarting the current step in a workflow.
 *
 * @property model The [WorkflowCameraViewModel] used to control the workflow and camera logic.
 */
internal class RestartStepErrorHandler(
    private val model: WorkflowCameraViewModel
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
