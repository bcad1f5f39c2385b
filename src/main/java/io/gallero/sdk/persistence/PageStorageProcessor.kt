/*
 * createPage decodes the picture's bytes, stores them untouched as the page's ORIGINAL file, and
 * stores a bitmap derived by documentImage as its DOCUMENT file in the format and quality of
 * PageStorageSettings; it returns a Page with a fresh UUID and no polygon. documentImage chains
 * rotation, crops and scaling, each step replacing the bitmap, and crop clamps every rectangle
 * into the bitmap so the Bitmap calls never get out-of-range bounds.
 */
package io.gallero.sdk.persistence

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.RectF
import io.gallero.sdk.core.contourdetector.PageAspectRatio
import io.gallero.sdk.persistence.PageFileStorage.PageFileType
import io.gallero.sdk.persistence.fileio.FileIOProcessor
import java.io.IOException
import java.io.Serializable
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Makes pages from pictures. Each page gets two files, written through the SDK's
 * [FileIOProcessor]: the picture as it was taken, and the document image made from it as the
 * [Configuration] asks.
 */
@Singleton
class PageStorageProcessor @Inject constructor(
    private val pageFileStorage: PageFileStorage,
    private val fileIOProcessor: FileIOProcessor,
    private val settings: PageStorageSettings
) {

    /**
     * How the document image is made from the picture, in this order: turned upright, cut to
     * [rectOfInterest] (relative coordinates, 0 to 1; an empty rect keeps the whole picture), cut
     * to the first of [requiredAspectRatios] around its centre, scaled by [imageScale], then
     * shrunk to fit [documentImageSizeLimit] (0 leaves a side unlimited).
     */
    data class Configuration(
        val imageScale: Float = 1f,
        val requiredAspectRatios: List<PageAspectRatio> = emptyList(),
        val rectOfInterest: RectF = RectF(),
        val documentImageSizeLimit: Size = Size(0, 0)
    ) {
        /**
         * Serializable so a size can travel inside a Bundle or Intent.
         */
        data class Size(val width: Int, val height: Int) : Serializable

        companion object {
            @JvmStatic
            fun DEFAULT(): Configuration = Configuration()
        }
    }

    @Throws(IOException::class)
    fun createPage(image: ByteArray, orientation: Int, configuration: Configuration, source: PageImageSource): Page {
        // Decoding comes first, so bytes that are not an image throw before any folder or file is
        // made.
        val picture = BitmapFactory.decodeByteArray(image, 0, image.size)
            ?: throw IOException("The picture is not an image")
        val pageId = UUID.randomUUID().toString()
        val original = pageFileStorage.getImageFile(pageId, PageFileType.ORIGINAL)
        // Both files share the page's folder, so one mkdirs serves both; a file built by
        // getImageFile always has a parent, so the non-null assertion holds.
        original.parentFile!!.mkdirs()
        // The original is written from the received bytes, not re-encoded from the decoded bitmap.
        fileIOProcessor.write(image, original)
        fileIOProcessor.writeImage(
            documentImage(picture, orientation, configuration),
            settings.imageFormat,
            settings.imageQuality,
            pageFileStorage.getImageFile(pageId, PageFileType.DOCUMENT)
        )
        return Page(pageId = pageId, source = source)
    }

    private fun documentImage(picture: Bitmap, orientation: Int, configuration: Configuration): Bitmap {
        var bitmap = picture
        // Multiples of 360, including 0 and -360, skip the copy; 90 turns clockwise, and negative
        // values turn counter-clockwise.
        if (orientation % 360 != 0) {
            val matrix = Matrix().apply { postRotate(orientation.toFloat()) }
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        }
        val rect = configuration.rectOfInterest
        if (!rect.isEmpty) {
            // Relative coordinates scale to the rotated bitmap, e.g. a rect of 0.1, 0.2, 0.9, 0.8
            // on 1000×800 gives left 100, top 160, and a 800×480 crop.
            bitmap = crop(bitmap, rect.left * bitmap.width, rect.top * bitmap.height,
                rect.width() * bitmap.width, rect.height() * bitmap.height)
        }
        // Only the first ratio is applied; for the 800×480 bitmap and a 1:1 ratio, width is
        // min(800, 480) = 480, height is 480, and the crop starts at (160, 0).
        configuration.requiredAspectRatios.firstOrNull()?.let { ratio ->
            val wanted = ratio.width / ratio.height
            val width = min(bitmap.width.toDouble(), bitmap.height * wanted)
            val height = width / wanted
            bitmap = crop(bitmap, ((bitmap.width - width) / 2).toFloat(), ((bitmap.height - height) / 2).toFloat(),
                width.toFloat(), height.toFloat())
        }
        // A scale of zero or below counts as 1.
        var scale = if (configuration.imageScale > 0f) configuration.imageScale else 1f
        val limit = configuration.documentImageSizeLimit
        // Limits compare against the unscaled size and only lower the scale, e.g. a 480-pixel
        // width with a 300 limit gives 0.625, while a 1000 limit keeps 1.
        if (limit.width > 0) scale = min(scale, limit.width.toFloat() / bitmap.width)
        if (limit.height > 0) scale = min(scale, limit.height.toFloat() / bitmap.height)
        // A scale of exactly 1 keeps the bitmap without a copy.
        if (scale != 1f) {
            // Each side rounds to at least one pixel, since createScaledBitmap requires positive
            // sizes.
            bitmap = Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).roundToInt().coerceAtLeast(1),
                (bitmap.height * scale).roundToInt().coerceAtLeast(1), true)
        }
        return bitmap
    }

    private fun crop(bitmap: Bitmap, left: Float, top: Float, width: Float, height: Float): Bitmap {
        // The origin is clamped into the bitmap and each side to between one pixel and what
        // remains past the origin, e.g. left -3 becomes 0 and a width of 0 becomes 1.
        val x = left.roundToInt().coerceIn(0, bitmap.width - 1)
        val y = top.roundToInt().coerceIn(0, bitmap.height - 1)
        return Bitmap.createBitmap(bitmap, x, y,
            width.roundToInt().coerceIn(1, bitmap.width - x), height.roundToInt().coerceIn(1, bitmap.height - y))
    }
}
