package io.gallero.sdk.ui.view.interactor

import android.graphics.PointF
import io.gallero.multipleobjectsscanner.MultipleObjectsDetector
import io.gallero.sdk.camera.CaptureInfo
import io.gallero.sdk.persistence.DraftPagesRepository
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageImageSource
import io.gallero.sdk.persistence.PageStorageProcessor
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Finds the objects on a picture and stores each as a page: the picture is its original, the
 * object cut from it its document image, and the object's outline its polygon.
 */
class DetectSaveMultipleObjectsUseCase @Inject constructor(
    private val detector: MultipleObjectsDetector,
    private val draftPagesRepository: DraftPagesRepository
) {
    fun detectAndSave(image: ByteArray, captureInfo: CaptureInfo): Flow<List<Page>> = flow {
        val source = if (captureInfo.isCapturedAutomatically) PageImageSource.AUTOSNAPPING else PageImageSource.MANUAL_SNAP
        emit(detector.detect(image).map { rect ->
            draftPagesRepository.addTakenPicture(
                image, captureInfo.imageOrientation, 1f, emptyList(), rect,
                PageStorageProcessor.Configuration.Size(0, 0), source
            ).copy(polygon = listOf(
                PointF(rect.left, rect.top), PointF(rect.right, rect.top),
                PointF(rect.right, rect.bottom), PointF(rect.left, rect.bottom)
            ))
        })
    }
}
