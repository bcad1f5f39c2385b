package io.gallero.sdk.ui.view.barcode

import io.gallero.sdk.barcode.entity.BarcodeScanningResult
import io.gallero.sdk.ui.utils.Event

/** Where the barcode camera leads: a scanned result, with its saved images, or the auto-cancel timeout. */
sealed class BarcodeNavigationEvents : Event {
    object SnappingTimeOut : BarcodeNavigationEvents()

    data class BarcodeScanned(
        val result: BarcodeScanningResult,
        val imagePath: String? = null,
        val previewFrameImagePath: String? = null
    ) : BarcodeNavigationEvents()
}
