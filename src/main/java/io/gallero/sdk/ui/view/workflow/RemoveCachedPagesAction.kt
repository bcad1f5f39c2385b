package io.gallero.sdk.ui.view.workflow

import io.gallero.sdk.persistence.Page

import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect

/**
 * A helper class for removing draft pages from the cache within a [WorkflowCameraViewModel].
 * It handles the removal of cached pages and manages any exceptions that occur during the removal process.
 *
 * @param model The view model associated with the workflow and camera logic.
 * @param pages The list of pages to be removed from the cache.
 */
internal class RemoveCachedPagesAction(
    private val model: WorkflowCameraViewModel,
    private val pages: List<Page>
) {

    /**
     * Triggers the removal of cached draft pages.
     *
     * This function asynchronously removes the provided pages from the cache and handles any
     * exceptions by logging them.
     */
    suspend operator fun invoke() {
        // Errors are logged and not rethrown, so a failed removal never reaches the caller.
        // collect() with no action only runs the flow to completion.
        return model.removeDraftPageUseCase.removeDraftPages(pages)
            .catch { exception ->
                model.logger.logException(exception)
            }
            .collect()
    }
}
