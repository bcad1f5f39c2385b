package io.gallero.sdk.ui.view.interactor

import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageFileStorage
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Hands a screen's draft pages over as its result: each must still have its document image, or
 * the flow fails.
 */
class FinalizePagesUseCase @Inject constructor(private val pageFileStorage: PageFileStorage) {
    fun finalizePages(pages: List<Page>): Flow<List<Page>> = flow {
        for (page in pages) {
            if (!pageFileStorage.getImageFile(page.pageId, PageFileStorage.PageFileType.DOCUMENT).exists()) {
                throw IOException("Page ${page.pageId} has no document image")
            }
        }
        emit(pages)
    }
}
