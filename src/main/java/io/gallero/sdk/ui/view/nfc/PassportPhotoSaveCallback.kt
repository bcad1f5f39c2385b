package io.gallero.sdk.ui.view.nfc

import android.graphics.Bitmap

/**
 * Receives the photo read from the passport chip (data group 2), or null when the chip has none.
 * The app names a class that implements it in the configuration; the screen creates it with its
 * no-argument constructor, so it must not be an inner class.
 */
interface PassportPhotoSaveCallback {
    fun onImageRetrieved(image: Bitmap?)
}
