package io.gallero.sdk.persistence.fileio

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.File
import java.io.IOException

/**
 * Writes and reads the SDK's image files, encrypted or plain as the implementation decides.
 */
interface ImageFileIOProcessor : BaseFileIOProcessor {

    @Throws(IOException::class)
    fun writeImage(bitmap: Bitmap, compressFormat: Bitmap.CompressFormat, quality: Int, destination: File)

    @Throws(IOException::class)
    fun readImage(source: File, options: BitmapFactory.Options?): Bitmap?

    @Throws(IOException::class)
    fun readImage(sourceUri: Uri, options: BitmapFactory.Options?): Bitmap?
}
