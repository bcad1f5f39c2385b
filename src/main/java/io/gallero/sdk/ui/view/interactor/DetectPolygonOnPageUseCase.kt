package io.gallero.sdk.ui.view.interactor

import android.graphics.Bitmap
import android.graphics.PointF
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.core.contourdetector.Line2D
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.persistence.fileio.FileIOProcessor
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Finds the document on a page's picture: the contour detector's polygon (empty when it finds
 * none) and lines, with the picture to show. Null when the page has no picture.
 */
class DetectPolygonOnPageUseCase @Inject constructor(
    private val contourDetector: ContourDetector,
    private val pageFileStorage: PageFileStorage,
    private val fileIOProcessor: FileIOProcessor
) {
    class Result(val polygon: List<PointF>, val bitmap: Bitmap, val horizontal: List<Line2D>?, val vertical: List<Line2D>?)

    fun detectPolygonOnPage(page: Page): Flow<Result?> = flow {
        val file = pageFileStorage.getImageFile(page.pageId, PageFileStorage.PageFileType.ORIGINAL)
        val picture = if (file.exists()) fileIOProcessor.read(file) else null
        val bitmap = if (file.exists()) fileIOProcessor.readImage(file, null) else null
        if (picture == null || bitmap == null) {
            emit(null)
        } else {
            val found = contourDetector.detect(picture)
            emit(Result(found.polygon, bitmap, found.horizontalLines, found.verticalLines))
        }
    }
}
