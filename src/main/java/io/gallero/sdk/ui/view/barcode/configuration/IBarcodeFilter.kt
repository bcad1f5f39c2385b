package io.gallero.sdk.ui.view.barcode.configuration

import io.gallero.sdk.barcode.entity.BarcodeItem
import java.io.Serializable

/**
 * Extends Serializable so an instance can be a value in the configuration map. Every field an
 * implementation holds must be serializable as well.
 */
interface IBarcodeFilter : Serializable {
    /**
     * Decides if the given barcode shall be accepted or not.
     */
    fun acceptsBarcode(barcode: BarcodeItem): Boolean
    /**
     * Decides whether to add the given 'barcode' to the already added ones.
     *
     * @param barcode The new barcode which was found
     * @param addedBarcodes the already added barcodes
     * @return true if the barcode shall be added
     */
    fun shouldAdd(barcode: BarcodeItem, addedBarcodes: List<BarcodeItem>): Boolean
}
