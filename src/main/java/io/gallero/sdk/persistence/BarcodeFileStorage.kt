package io.gallero.sdk.persistence

import android.content.Context
import java.io.File
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton

/** The files that the barcode scanners store: the images of scanned barcodes, under the app's files. */
@Singleton
class BarcodeFileStorage @Inject constructor(context: Context) {

    val barcodesDirectory = File(context.filesDir, "gallero_sdk/barcodes")

    /** A new file for an image, in a folder that exists. */
    fun newImageFile(): File = File(barcodesDirectory.apply { mkdirs() }, "${UUID.randomUUID()}.jpg")
}
