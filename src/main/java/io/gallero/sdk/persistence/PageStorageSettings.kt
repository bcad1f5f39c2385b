package io.gallero.sdk.persistence

import android.graphics.Bitmap
import javax.inject.Inject

/** How the page storage writes the images that it makes. */
class PageStorageSettings @Inject constructor() {
    val imageFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG
    val imageQuality: Int = 90
}
