/*
 * Batch scanning navigation events: a finished scan carrying its barcode list, or a bare signal
 * that new barcodes were processed.
 */
package io.gallero.sdk.ui.view.barcode

import io.gallero.sdk.barcode.entity.BarcodeItem
import io.gallero.sdk.ui.utils.Event

internal sealed class BatchBarcodeNavEvent : Event {
    data class BarcodesScanFinished(val barcodes: List<BarcodeItem>) : BatchBarcodeNavEvent()
    object NewBarcodesProcessed : BatchBarcodeNavEvent()
}
