package io.gallero.sdk.persistence

import android.content.Context
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton

/** The images that the NFC passport reader stores. */
@Singleton
class NfcPassportFileStorage @Inject constructor(private val context: Context) {
    fun getNfcPassportImagesDirectory(): File =
        File(context.filesDir, "gallero_sdk/nfc_passport_images").apply { mkdirs() }
}
