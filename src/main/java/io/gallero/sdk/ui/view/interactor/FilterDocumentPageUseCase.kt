/*
 * Loads the page's DOCUMENT image and, when the filter is GRAYSCALE, turns a mutable copy grey. It
 * writes the copy back over the same file with the storage settings' format and quality, then
 * emits the unchanged page. Any other filter type rewrites the image as it was.
 */
package io.gallero.sdk.ui.view.interactor

import android.graphics.Color
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.persistence.PageStorageSettings
import io.gallero.sdk.persistence.fileio.ImageFileIOProcessor
import io.gallero.sdk.process.ImageFilterType
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** Applies an image filter to a page's document image, in place. */
class FilterDocumentPageUseCase @Inject constructor(
    private val pageFileStorage: PageFileStorage,
    private val imageFileIOProcessor: ImageFileIOProcessor,
    private val settings: PageStorageSettings
) {
    fun applyFilter(page: Page, imageFilterType: ImageFilterType): Flow<Page> = flow {
        val file = pageFileStorage.getImageFile(page.pageId, PageFileStorage.PageFileType.DOCUMENT)
        val image = imageFileIOProcessor.readImage(file, null) ?: throw IOException("No document image for ${page.pageId}")
        // setPixels needs a mutable bitmap, and a source whose config is null is copied as
        // ARGB_8888.
        val filtered = image.copy(image.config ?: android.graphics.Bitmap.Config.ARGB_8888, true)
        if (imageFilterType == ImageFilterType.GRAYSCALE) {
            val pixels = IntArray(filtered.width * filtered.height)
            filtered.getPixels(pixels, 0, filtered.width, 0, 0, filtered.width, filtered.height)
            for (i in pixels.indices) {
                val p = pixels[i]
                // Integer luma weights of 0.299, 0.587 and 0.114 are scaled by 1000. For example,
                // pure red 255 gives 255*299/1000 = 76, and alpha is kept.
                val grey = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000
                pixels[i] = Color.argb(Color.alpha(p), grey, grey, grey)
            }
            filtered.setPixels(pixels, 0, filtered.width, 0, 0, filtered.width, filtered.height)
        }
        imageFileIOProcessor.writeImage(filtered, settings.imageFormat, settings.imageQuality, file)
        emit(page)
    }
}
