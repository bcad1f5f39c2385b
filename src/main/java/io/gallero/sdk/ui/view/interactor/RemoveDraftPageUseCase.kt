/*
 * For each page in list order, deletes the directory named by its page id under the storage's
 * pages directory and then emits that page, so collectors get the pages one at a time.
 */
package io.gallero.sdk.ui.view.interactor

import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageFileStorage
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** Removes draft pages with their files, as a screen is cancelled. */
class RemoveDraftPageUseCase @Inject constructor(private val pageFileStorage: PageFileStorage) {
    fun removeDraftPages(pages: List<Page>): Flow<Page> = flow {
        for (page in pages) {
            File(pageFileStorage.pagesDirectory, page.pageId).deleteRecursively()
            emit(page)
        }
    }
}
