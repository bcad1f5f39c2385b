package io.gallero.sdk.persistence

import android.graphics.RectF
import io.gallero.sdk.core.contourdetector.PageAspectRatio
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The pages that a scanner screen has taken and not yet handed back.
 */
@Singleton
class DraftPagesRepository @Inject constructor(private val pageStorageProcessor: PageStorageProcessor) {

    /** Stores a taken picture as a new draft page. */
    @Throws(IOException::class)
    fun addTakenPicture(
        image: ByteArray,
        orientation: Int,
        imageScale: Float,
        requiredAspectRatios: List<PageAspectRatio>,
        rectOfInterest: RectF,
        documentImageSizeLimit: PageStorageProcessor.Configuration.Size,
        source: PageImageSource
    ): Page = pageStorageProcessor.createPage(
        image,
        orientation,
        PageStorageProcessor.Configuration(imageScale, requiredAspectRatios, rectOfInterest, documentImageSizeLimit),
        source
    )
}
