/*
 * Every method opens its streams through openFileInputStream or openFileOutputStream and closes
 * them with use, so all reads share the existence check. Image writes compress the bitmap straight
 * into the file stream, and image reads decode the file with the caller's options.
 */
package io.gallero.sdk.persistence.fileio

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import io.gallero.sdk.exceptions.crypto.SourceFileDoesNotExistException
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

/**
 * Plain files, with no encryption: the SDK's processor unless the app hands it an encrypting one.
 */
class DefaultFileIOProcessor : FileIOProcessor {

    override val useEncryption: Boolean = false

    override fun writeImage(bitmap: Bitmap, compressFormat: Bitmap.CompressFormat, quality: Int, destination: File) {
        openFileOutputStream(destination).use { bitmap.compress(compressFormat, quality, it) }
    }

    /**
     * Returns null when BitmapFactory cannot decode the bytes; a missing file throws before
     * decoding starts.
     */
    override fun readImage(source: File, options: BitmapFactory.Options?): Bitmap? =
        openFileInputStream(source).use { BitmapFactory.decodeStream(it, null, options) }

    /**
     * Only the Uri's path is read, as a local file; a Uri without a path throws on the non-null
     * assertion.
     */
    override fun readImage(sourceUri: Uri, options: BitmapFactory.Options?): Bitmap? =
        readImage(File(sourceUri.path!!), options)

    override fun read(source: File): ByteArray = openFileInputStream(source).use { it.readBytes() }

    override fun write(byteArray: ByteArray, destination: File) {
        openFileOutputStream(destination).use { it.write(byteArray) }
    }

    override fun copyRaw(source: File, destination: File) {
        // The input is opened first, so a missing source throws before the destination is created
        // or truncated.
        openFileInputStream(source).use { input -> openFileOutputStream(destination).use { input.copyTo(it) } }
    }

    override fun openFileInputStream(sourceFile: File): InputStream {
        if (!sourceFile.exists()) {
            throw SourceFileDoesNotExistException()
        }
        return FileInputStream(sourceFile)
    }

    /**
     * FileOutputStream creates the file or truncates an existing one; it does not create missing
     * parent directories.
     */
    override fun openFileOutputStream(destinationFile: File): OutputStream = FileOutputStream(destinationFile)
}
