/*
 * Turns a raw NV21 camera frame into JPEG bytes and stores them as a draft page through the
 * repository, giving the result back as a cold Flow. Encoding and storing run inside the flow
 * builder, so nothing happens until a collector subscribes, and take(1) completes the flow after
 * the single page. Each optional setting that is not passed falls back to a value read from its
 * own PageStorageProcessor.Configuration.DEFAULT() call.
 */
package io.gallero.sdk.ui.view.interactor

import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.YuvImage
import io.gallero.sdk.core.contourdetector.PageAspectRatio
import io.gallero.sdk.persistence.DraftPagesRepository
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageImageSource
import io.gallero.sdk.persistence.PageStorageProcessor
import java.io.ByteArrayOutputStream
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.take

class SaveCameraFrameUseCase @Inject constructor(private val draftPagesRepository: DraftPagesRepository) {

    /**
     * Encodes the full frame, from (0, 0) to (imageWidth, imageHeight), with no crop at JPEG
     * quality 100, the highest. The bytes are copied out with toByteArray before use closes the
     * stream.
     */
    private fun convertNV21ToJPEG(nv21Image: ByteArray, imageWidth: Int, imageHeight: Int): ByteArray =
        ByteArrayOutputStream().use { bitmapOutputStream ->
            val yuv = YuvImage(nv21Image, ImageFormat.NV21, imageWidth, imageHeight, null)
            yuv.compressToJpeg(Rect(0, 0, imageWidth, imageHeight), 100, bitmapOutputStream)
            bitmapOutputStream.toByteArray()
        }

    fun saveCameraFrame(
        nv21Image: ByteArray,
        imageWidth: Int,
        imageHeight: Int,
        imageOrientation: Int,
        imageScale: Float = PageStorageProcessor.Configuration.DEFAULT().imageScale,
        requiredAspectRatios: List<PageAspectRatio> = PageStorageProcessor.Configuration.DEFAULT().requiredAspectRatios,
        rectOfInterest: RectF = PageStorageProcessor.Configuration.DEFAULT().rectOfInterest,
        documentImageSizeLimit: PageStorageProcessor.Configuration.Size = PageStorageProcessor.Configuration.DEFAULT().documentImageSizeLimit
    ): Flow<Page> =
        flow {
            // The stored page is tagged CAMERA_FRAME, which sets it apart from the AUTOSNAPPING
            // and MANUAL_SNAP pages that the taken-picture path stores.
            emit(
                draftPagesRepository.addTakenPicture(
                    convertNV21ToJPEG(nv21Image, imageWidth, imageHeight),
                    imageOrientation,
                    imageScale,
                    requiredAspectRatios,
                    rectOfInterest,
                    documentImageSizeLimit,
                    PageImageSource.CAMERA_FRAME
                )
            ) // Store taken picture.
        }.take(count = 1)
}
