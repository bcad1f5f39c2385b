/*
 * Writes a bitmap as JPEG at quality 90 to a fresh file from the barcode storage and emits that
 * file's path once the write returns.
 */
package io.gallero.sdk.ui.view.interactor

import android.graphics.Bitmap
import io.gallero.sdk.persistence.BarcodeFileStorage
import io.gallero.sdk.persistence.fileio.ImageFileIOProcessor
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** Stores the preview frame on which barcodes were found, and gives its path. */
class SaveBarcodePreviewFrameUseCase @Inject constructor(
    private val barcodeFileStorage: BarcodeFileStorage,
    private val imageFileIOProcessor: ImageFileIOProcessor
) {
    fun savePreviewFrame(previewFrame: Bitmap): Flow<String> = flow {
        val file = barcodeFileStorage.newImageFile()
        imageFileIOProcessor.writeImage(previewFrame, Bitmap.CompressFormat.JPEG, JPEG_QUALITY, file)
        emit(file.path)
    }

    private companion object {
        /**
         * Passed with the format to writeImage; SaveBarcodeTakenPictureUseCase uses the same value
         * of 90.
         */
        const val JPEG_QUALITY = 90
    }
}
