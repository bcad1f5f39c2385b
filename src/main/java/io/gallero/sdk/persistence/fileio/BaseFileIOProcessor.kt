/*
 * Declares the stream, read, write and copy operations a file processor offers, plus a flag
 * telling whether the bytes on disk are encrypted.
 */
package io.gallero.sdk.persistence.fileio

import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.security.GeneralSecurityException

interface BaseFileIOProcessor {

    /** Whether this file IO processor implementation uses encryption */
    val useEncryption: Boolean

    @Throws(IOException::class, GeneralSecurityException::class)
    fun copyRaw(source: File, destination: File)

    @Throws(IOException::class, GeneralSecurityException::class)
    fun openFileInputStream(sourceFile: File): InputStream

    @Throws(IOException::class, GeneralSecurityException::class)
    fun openFileOutputStream(destinationFile: File): OutputStream

    /**
     * Nullable, so an implementation may return null instead of throwing when reading fails.
     */
    @Throws(IOException::class, GeneralSecurityException::class)
    fun read(source: File): ByteArray?

    @Throws(IOException::class)
    fun write(byteArray: ByteArray, destination: File)
}
