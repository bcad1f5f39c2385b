/*
 * Adds a barcode to a result list only when acceptsBarcode allows it, which is always unless a
 * subclass overrides it, and no earlier entry matches it.
 */
package io.gallero.sdk.ui.view.barcode.configuration

import io.gallero.sdk.barcode.entity.BarcodeItem

open class BarcodeFilter : IBarcodeFilter {

    override fun shouldAdd(barcode: BarcodeItem, addedBarcodes: List<BarcodeItem>) =
        acceptsBarcode(barcode) && addedBarcodes.none {
            // Raw bytes are compared by content, not by reference.
            it.barcodeFormat == barcode.barcodeFormat &&
                    it.rawBytes.contentEquals(barcode.rawBytes) &&
                    it.metadata == barcode.metadata
        }

    override fun acceptsBarcode(barcode: BarcodeItem): Boolean = true
}
