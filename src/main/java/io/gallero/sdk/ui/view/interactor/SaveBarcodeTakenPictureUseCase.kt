/*
 * Decodes the camera's encoded bytes to a bitmap and rotates it by the orientation in degrees
 * unless that is 0. It then writes the picture as JPEG at quality 90 to a new barcode storage file
 * and emits the file's path.
 */
package io.gallero.sdk.ui.view.interactor

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import io.gallero.sdk.persistence.BarcodeFileStorage
import io.gallero.sdk.persistence.fileio.ImageFileIOProcessor
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** Stores the picture taken when barcodes were found, turned upright, and gives its path. */
class SaveBarcodeTakenPictureUseCase @Inject constructor(
    private val barcodeFileStorage: BarcodeFileStorage,
    private val imageFileIOProcessor: ImageFileIOProcessor
) {
    fun saveTakenPicture(image: ByteArray, imageOrientation: Int): Flow<String> = flow {
        val picture = BitmapFactory.decodeByteArray(image, 0, image.size)
        // An orientation of 90 or 270 swaps the width and height of the saved picture, while 0
        // reuses the decoded bitmap without a copy.
        val upright = if (imageOrientation == 0) picture else Bitmap.createBitmap(
            picture, 0, 0, picture.width, picture.height, Matrix().apply { postRotate(imageOrientation.toFloat()) }, true
        )
        val file = barcodeFileStorage.newImageFile()
        imageFileIOProcessor.writeImage(upright, Bitmap.CompressFormat.JPEG, JPEG_QUALITY, file)
        emit(file.path)
    }

    private companion object {
        const val JPEG_QUALITY = 90
    }
}
