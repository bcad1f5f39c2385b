/*
 * Saves a passport bitmap as a JPEG under the NFC passport images directory and emits the file's
 * Uri once. Each call creates a fresh random UUID subdirectory, so repeated saves land in separate
 * folders even though the file name is fixed.
 */
package io.gallero.sdk.ui.view.nfc.interactor

import android.graphics.Bitmap
import android.net.Uri
import io.gallero.sdk.persistence.NfcPassportFileStorage
import io.gallero.sdk.persistence.fileio.ImageFileIOProcessor
import java.io.File
import java.io.IOException
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.take

class SaveNfcPassportImageUseCase @Inject constructor(
    private val nfcPassportFileStorage: NfcPassportFileStorage,
    private val imageFileIOProcessor: ImageFileIOProcessor,
) {

    fun saveNfcPassportImage(bitmap: Bitmap): Flow<Uri> = flow {
        val rootDir = File(nfcPassportFileStorage.getNfcPassportImagesDirectory().path)
        val newDir = UUID.randomUUID().toString()
        val destinationDir = rootDir.resolve(newDir)
        // Creation is skipped when the folder already exists; a failed mkdirs aborts the flow with
        // an IOException before any image is written.
        if (!destinationDir.exists() && !destinationDir.mkdirs()) {
            throw IOException("Can't create dir " + destinationDir.absolutePath)
        }
        emit(compressImage(destinationDir, bitmap))
    }.take(1)

    private fun compressImage(nfcPassportDir: File, bitmap: Bitmap): Uri {
        val destinationFile = nfcPassportDir.resolve(PHOTO_FILE_NAME)

        // Quality 100 is the highest JPEG setting, so the image is stored with the least
        // compression loss.
        imageFileIOProcessor.writeImage(
            bitmap,
            Bitmap.CompressFormat.JPEG,
            100,
            destinationFile,
        )
        return Uri.fromFile(destinationFile)
    }

    companion object {
        const val PHOTO_FILE_NAME = "photo.jpg"
    }
}
