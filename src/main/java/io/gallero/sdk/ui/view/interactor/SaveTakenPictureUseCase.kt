/*
 * Stores an already encoded captured picture as a draft page and returns a cold Flow that runs the
 * store only when collected and completes after one page. The CaptureInfo supplies both the
 * orientation and whether the shot was automatic, which decides the recorded image source. Unlike
 * the camera-frame path, imageScale and documentImageSizeLimit have no defaults and must always be
 * passed.
 */
package io.gallero.sdk.ui.view.interactor

import android.graphics.RectF
import io.gallero.sdk.camera.CaptureInfo
import io.gallero.sdk.core.contourdetector.PageAspectRatio
import io.gallero.sdk.persistence.DraftPagesRepository
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageImageSource
import io.gallero.sdk.persistence.PageStorageProcessor
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.take

class SaveTakenPictureUseCase @Inject constructor(private val draftPagesRepository: DraftPagesRepository) {
    fun saveTakenPicture(
        image: ByteArray,
        captureInfo: CaptureInfo,
        imageScale: Float,
        requiredAspectRatios: List<PageAspectRatio> = PageStorageProcessor.Configuration.DEFAULT().requiredAspectRatios,
        rectOfInterest: RectF = PageStorageProcessor.Configuration.DEFAULT().rectOfInterest,
        documentImageSizeLimit: PageStorageProcessor.Configuration.Size
    ): Flow<Page> =
        flow {
            // For example, isCapturedAutomatically = true records AUTOSNAPPING, and false records
            // MANUAL_SNAP.
            val pageImageSource =
                if (captureInfo.isCapturedAutomatically)
                    PageImageSource.AUTOSNAPPING
                else
                    PageImageSource.MANUAL_SNAP
            // The image bytes go to the repository as they are, with no format conversion, unlike
            // the NV21 path.
            emit(
                draftPagesRepository.addTakenPicture(
                    image,
                    captureInfo.imageOrientation,
                    imageScale,
                    requiredAspectRatios,
                    rectOfInterest,
                    documentImageSizeLimit,
                    pageImageSource
                )
            ) // Store taken picture.
        }.take(count = 1)
}
