package io.gallero.sdk.ui.view.workflow

import io.gallero.sdk.persistence.Page
import io.gallero.sdk.ui.utils.CommonNavigationEvent

import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOn

/**
 * A helper class for finalizing a set of pages within a [WorkflowCameraViewModel].
 * It asynchronously finalizes the provided pages and then finishes the workflow
 * with the results of all steps that have one.
 *
 * @param model The view model associated with the workflow and camera logic.
 * @param pagesToFinalize The list of pages to be finalized.
 */
internal class FinalizePagesAction(
    private val model: WorkflowCameraViewModel,
    private val pagesToFinalize: List<Page>
) {
    /**
     * Triggers the finalization process for the provided pages.
     *
     * Upon successful completion, it finishes the workflow with the collected step results.
     * If an error occurs, it logs the exception, cleans up if necessary and cancels.
     */
    suspend operator fun invoke() {
        // flowOn moves both the finalizing and the catch block onto the background dispatcher. The
        // collect block runs in the caller's context.
        return model.finalizePagesUseCase.finalizePages(pagesToFinalize)
            .catch { exception ->
                model.logger.logException(exception)
                // Cached pages are removed on failure only when the model is set to clean up on
                // cancel.
                if (model.cleanupOnCancel) {
                    model.removeCachedPages()
                }
                // The error ends here and is not rethrown. The caller gets Cancel instead of an
                // exception.
                model.navigate(CommonNavigationEvent.Cancel)
            }.flowOn(model.dispatchersProvider.background)
            .collect {
                // FinishWorkflow is sent once for every value the finalization flow emits.
                with(model) {
                    // Only steps that have a result are passed on, in workflow order
                    navigate(
                        WorkflowScannerNavigationEvent.FinishWorkflow(
                            workflow,
                            workflow.steps
                                .filter { stepsCache.stepResults[it] != null }
                                .map { stepsCache.stepResults[it]!! }
                        )
                    )
                }
            }
    }
}
