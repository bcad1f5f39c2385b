/*
 * Reads the page's ORIGINAL image and crops it to the axis-aligned bounding box of a polygon given
 * in fractions of the picture's size. It then rotates the result and overwrites the page's
 * DOCUMENT file in the settings' format and quality before emitting the page. The flow is cold, so
 * nothing runs until it is collected, and each collection does the work again.
 */
package io.gallero.sdk.ui.view.interactor

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.PointF
import io.gallero.sdk.entity.RotationType
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.persistence.PageStorageSettings
import io.gallero.sdk.persistence.fileio.FileIOProcessor
import java.io.IOException
import javax.inject.Inject
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Makes a page's document image anew from its picture: cut to the polygon's bounds (the whole
 * picture for an empty polygon), then turned clockwise. The page keeps the polygon.
 */
class CropAndRotateUseCase @Inject constructor(
    private val pageFileStorage: PageFileStorage,
    private val fileIOProcessor: FileIOProcessor,
    private val settings: PageStorageSettings
) {
    fun cropAndRotate(polygon: List<PointF>, rotation: RotationType, page: Page): Flow<Page> = flow {
        val original = pageFileStorage.getImageFile(page.pageId, PageFileStorage.PageFileType.ORIGINAL)
        // A null read fails the flow with IOException, so no file is written and no page is
        // emitted.
        val picture = fileIOProcessor.readImage(original, null) ?: throw IOException("No picture for ${page.pageId}")
        var image = picture
        if (polygon.isNotEmpty()) {
            // Coordinates are clamped to 0..1, and the left and top starts are capped at size−1 so
            // createBitmap gets a valid origin. For example, width 1000 and xs from 0.2 to 0.7
            // give left 200 and right 700, so the crop is 500 pixels wide.
            val left = (polygon.minOf { it.x }.coerceIn(0f, 1f) * picture.width).roundToInt().coerceAtMost(picture.width - 1)
            val top = (polygon.minOf { it.y }.coerceIn(0f, 1f) * picture.height).roundToInt().coerceAtMost(picture.height - 1)
            val right = (polygon.maxOf { it.x }.coerceIn(0f, 1f) * picture.width).roundToInt()
            val bottom = (polygon.maxOf { it.y }.coerceIn(0f, 1f) * picture.height).roundToInt()
            // The size is kept at least 1, so a polygon collapsed to a line still gives a
            // one-pixel crop that stays inside the picture.
            image = Bitmap.createBitmap(picture, left, top, (right - left).coerceAtLeast(1), (bottom - top).coerceAtLeast(1))
        }
        if (rotation != RotationType.ROTATION_0) {
            val matrix = Matrix().apply { postRotate(rotation.degrees) }
            // The new bitmap takes the bounds of the rotated image, so a quarter turn swaps width
            // and height.
            image = Bitmap.createBitmap(image, 0, 0, image.width, image.height, matrix, true)
        }
        fileIOProcessor.writeImage(image, settings.imageFormat, settings.imageQuality,
            pageFileStorage.getImageFile(page.pageId, PageFileStorage.PageFileType.DOCUMENT))
        // Only the polygon differs in the emitted copy.
        emit(page.copy(polygon = polygon))
    }
}
