/*
 * Stores files and images encrypted with Jetpack Security's EncryptedFile under a master key built
 * once from the context. Each open builds a new EncryptedFile over the same master key with the
 * AES256-GCM-HKDF-4KB scheme, and all read, write, copy and image operations go through those two
 * opens. Nothing is caught here, so IO and security errors reach the caller.
 */
package io.gallero.sdk.persistence.fileio

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

import androidx.security.crypto.EncryptedFile
import androidx.security.crypto.MasterKey

import io.gallero.sdk.exceptions.crypto.SourceFileDoesNotExistException

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.InputStream
import java.io.OutputStream

import org.apache.commons.io.FileUtils
import org.apache.commons.io.IOUtils

class EncryptedFileIOProcessor(
        val context: Context
) : FileIOProcessor {

    override val useEncryption: Boolean = true

    /**
     * MasterKey.Builder reuses the default master key in the Android Keystore, or creates it if
     * absent, so every instance shares one key.
     */
    private val mainKey: MasterKey =
        MasterKey.Builder(context).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build()

    /**
     * There is no delete here: write removes an existing destination before opening the stream.
     */
    override fun writeImage(bitmap: Bitmap, compressFormat: Bitmap.CompressFormat, quality: Int, destination: File) {
        var byteArrayOutputStream: ByteArrayOutputStream? = null
        try {
            byteArrayOutputStream = ByteArrayOutputStream()
            bitmap.compress(compressFormat, quality, byteArrayOutputStream)
            val byteArray = byteArrayOutputStream.toByteArray()
            write(byteArray, destination)
        } finally {
            IOUtils.closeQuietly(byteArrayOutputStream)
        }
    }

    override fun readImage(source: File, options: BitmapFactory.Options?): Bitmap? {
        val uri = Uri.fromFile(source)
        return readImage(uri, options)
    }

    /**
     * Only the Uri's path is used. The bitmap decodes as the stream decrypts, and BitmapFactory
     * gives null if the plaintext is not an image.
     */
    override fun readImage(sourceUri: Uri, options: BitmapFactory.Options?): Bitmap? {
        val file: File = File(sourceUri.path)
        if (!file.exists()) {
            throw SourceFileDoesNotExistException()
        }
        openFileInputStream(File(sourceUri.path)).use { fileInputStream ->
            return BitmapFactory.decodeStream(fileInputStream, null, options)
        }
    }

    override fun read(source: File): ByteArray {
        if (!source.exists()) {
            throw SourceFileDoesNotExistException()
        }
        openFileInputStream(File(source.path)).use { fileInputStream ->
            return fileInputStream.readBytes()
        }
    }

    /**
     * The delete is required because EncryptedFile.openFileOutput refuses to open a file that
     * already exists.
     */
    override fun write(byteArray: ByteArray, destination: File) {
        if (destination.exists()) {
            FileUtils.deleteQuietly(destination)
        }
        openFileOutputStream(destination).use { fileOutputStream ->
            fileOutputStream.write(byteArray)
            fileOutputStream.flush()
        }
    }

    /**
     * Writes the decrypted plaintext to destination, not the encrypted bytes.
     */
    override fun copyRaw(encryptedSource: File, destination: File) {
        if (!encryptedSource.exists()) {
            throw SourceFileDoesNotExistException()
        }
        openFileInputStream(encryptedSource).use { encryptedFile ->
            FileUtils.copyInputStreamToFile(encryptedFile, destination)
        }
    }

    /**
     * The file is encrypted in 4 KB segments, so the stream must be closed to write the last one.
     */
    override fun openFileOutputStream(destinationFile: File): OutputStream {
        val encryptedFile = EncryptedFile.Builder(
                context,
                destinationFile,
                mainKey,
                EncryptedFile.FileEncryptionScheme.AES256_GCM_HKDF_4KB
        ).build()
        return encryptedFile.openFileOutput()
    }

    override fun openFileInputStream(sourceFile: File): InputStream {
        val encryptedFile = EncryptedFile.Builder(
                context,
                sourceFile,
                mainKey,
                EncryptedFile.FileEncryptionScheme.AES256_GCM_HKDF_4KB
        ).build()
        return encryptedFile.openFileInput()
    }
}
