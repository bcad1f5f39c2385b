/*
 * Stores files and images encrypted with AES-CBC and PKCS5 padding, under a key derived once from
 * the constructor password by PBKDF2. Every operation goes through openFileOutputStream and
 * openFileInputStream, which build a fresh Cipher per call with the same IV bytes, so the disk
 * holds ciphertext while callers see plaintext. Only NoSuchAlgorithmException is caught and
 * logged, giving a null result or a skipped write; other errors propagate.
 */
package io.gallero.sdk.persistence.fileio

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

import io.gallero.sdk.exceptions.crypto.EncryptionArgumentsException
import io.gallero.sdk.exceptions.crypto.SourceFileDoesNotExistException
import io.gallero.sdk.util.log.LoggerProvider

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.security.NoSuchAlgorithmException

import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.CipherOutputStream
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

import org.apache.commons.io.FileUtils
import org.apache.commons.io.IOUtils

class AESEncryptedFileIOProcessor(
        password: String, // required
        val encrypterMode: AESEncrypterMode = AESEncrypterMode.AES256
) : FileIOProcessor {

    companion object {
        const val DEFAULT_ENCRYPTION_ALGORITHM: String = "AES/CBC/PKCS5Padding"
        const val DEFAULT_KEY_ALGORITHM: String = "AES"
        const val DEFAULT_KEY_GENERATION_ALGORITHM: String = "PBKDF2WithHmacSHA1"
        /**
         * Key sizes are in bytes; derivePassKey multiplies them by 8 to get the bit length, so
         * AES256 asks PBKDF2 for 32 * 8 = 256 bits.
         */
        const val kCCKeySizeAES128 = 16
        const val kCCKeySizeAES256 = 32
    }

    override val useEncryption: Boolean = true

    /**
     * The getter returns a copy, so callers cannot change the stored bytes; the 16 characters
     * encode to the 16 bytes that the init check and an AES block require.
     */
    val initializationVector: ByteArray = "GalleroSDK rocks".toByteArray()
        get() = field.clone()

    val salt: ByteArray = "GalleroSDK rocks".toByteArray()
        get() = field.clone()

    /**
     * These are declared before key, so salt, IV and this count are already set when key's
     * initializer calls derivePassKey; moving them below key would hand it uninitialized values.
     */
    val iterationCount: Int = 5000

    /** our derived cryptographic key */
    val key: SecretKey? = derivePassKey(password)

    enum class AESEncrypterMode(val keySize: Int) {
        AES128(kCCKeySizeAES128),
        AES256(kCCKeySizeAES256);
    }

    init {
        if (initializationVector.size != 16) {
            throw EncryptionArgumentsException("AESEncryptedImageFileIOProcessor: initialization vector length must be 16.")
        }
    }

    /**
     * Derives encrypterMode.keySize bytes from the password with PBKDF2-HMAC-SHA1, the fixed salt
     * and 5000 iterations, then wraps the encoded bytes as an AES key. Returns null, after
     * logging, if the platform lacks the PBKDF2 algorithm.
     */
    private fun derivePassKey(password: String): SecretKey? {
        var key: SecretKey? = null
        try {
            val spec = PBEKeySpec(password.toCharArray(), salt, iterationCount, encrypterMode.keySize * 8)
            val factory = SecretKeyFactory.getInstance(DEFAULT_KEY_GENERATION_ALGORITHM)
            key = SecretKeySpec(factory.generateSecret(spec).encoded, DEFAULT_KEY_ALGORITHM)
        } catch (e: NoSuchAlgorithmException) {
            LoggerProvider.getLogger().logException(e)
        }
        return key
    }

    /**
     * Compresses the whole bitmap into memory before encrypting, so the file is written in one
     * call to write, which also replaces any existing file.
     */
    override fun writeImage(bitmap: Bitmap, compressFormat: Bitmap.CompressFormat, quality: Int, destination: File) {
        if (destination.exists()) {
            FileUtils.deleteQuietly(destination)
        }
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

    override fun readImage(encryptedSource: File, options: BitmapFactory.Options?): Bitmap? {
        val uri = Uri.fromFile(encryptedSource)
        return readImage(uri, options)
    }

    /**
     * Only the Uri's path is used. The bitmap is decoded as the cipher stream decrypts, and null
     * comes back when BitmapFactory cannot decode the result or the algorithm is missing.
     */
    override fun readImage(encryptedSourceUri: Uri, options: BitmapFactory.Options?): Bitmap? {
        val file: File = File(encryptedSourceUri.path)
        if (!file.exists()) {
            throw SourceFileDoesNotExistException()
        }
        try {
            openFileInputStream(file).use { fileInputStream ->
                return BitmapFactory.decodeStream(fileInputStream, null, options)
            }
        } catch (e: NoSuchAlgorithmException) {
            LoggerProvider.getLogger().logException(e)
        }
        return null
    }

    override fun read(encryptedSource: File): ByteArray? {
        if (!encryptedSource.exists()) {
            throw SourceFileDoesNotExistException()
        }
        try {
            openFileInputStream(encryptedSource).use { fileInputStream ->
                return fileInputStream.readBytes()
            }
        } catch (e: NoSuchAlgorithmException) {
            LoggerProvider.getLogger().logException(e)
        }
        return null
    }

    /**
     * Closing through use is what makes CipherOutputStream finish the cipher and write the last
     * padded block; flush alone does not. With PKCS5 padding, a 20-byte array becomes 32 bytes on
     * disk.
     */
    override fun write(byteArray: ByteArray, destination: File) {
        if (destination.exists()) {
            FileUtils.deleteQuietly(destination)
        }
        try {
            openFileOutputStream(destination).use { fileOutputStream ->
                fileOutputStream.write(byteArray)
                fileOutputStream.flush()
            }
        } catch (e: NoSuchAlgorithmException) {
            LoggerProvider.getLogger().logException(e)
        }
    }

    /**
     * Decrypts the source and writes the resulting plaintext to destination.
     */
    override fun copyRaw(encryptedSource: File, destination: File) {
        if (!encryptedSource.exists()) {
            throw IOException("Source file does not exist")
        }
        try {
            openFileInputStream(encryptedSource).use { encryptedFile ->
                FileUtils.copyInputStreamToFile(encryptedFile, destination)
            }
        } catch (e: NoSuchAlgorithmException) {
            LoggerProvider.getLogger().logException(e)
        }
    }

    /**
     * A new Cipher is made for each stream because a Cipher keeps state across updates. The caller
     * must close the stream, or the final block is never written.
     */
    override fun openFileOutputStream(destinationFile: File): OutputStream {
        val file: OutputStream = FileOutputStream(destinationFile)
        val iv = IvParameterSpec(initializationVector)
        val cipher: Cipher = Cipher.getInstance(DEFAULT_ENCRYPTION_ALGORITHM)
        cipher.init(Cipher.ENCRYPT_MODE, key, iv)
        return CipherOutputStream(file, cipher)
    }

    override fun openFileInputStream(sourceFile: File): InputStream {
        val file: InputStream = FileInputStream(sourceFile)
        val iv = IvParameterSpec(initializationVector)
        val cipher: Cipher = Cipher.getInstance(DEFAULT_ENCRYPTION_ALGORITHM)
        cipher.init(Cipher.DECRYPT_MODE, key, iv)
        return CipherInputStream(file, cipher)
    }
}
