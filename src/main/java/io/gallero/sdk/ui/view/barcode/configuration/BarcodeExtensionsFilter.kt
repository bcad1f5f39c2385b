package io.gallero.sdk.ui.view.barcode.configuration

import io.gallero.sdk.barcode.entity.BarcodeItem
import io.gallero.sdk.barcode.entity.BarcodeMetadataKey

/** Accept barcode only if UPC/EAN Extension exists in the Metadata */
class BarcodeExtensionsFilter : BarcodeFilter() {
    /**
     * Only the key's presence is checked; its value is never inspected.
     */
    override fun acceptsBarcode(barcode: BarcodeItem): Boolean =
        barcode.metadata.containsKey(BarcodeMetadataKey.UpcEanExtension)
}
