/*
 * Contract between the batch barcode list view and its view model. The view receives the view
 * model through attachViewModel, and the view model exposes the scanned barcodes as a mutable
 * state flow along with its user actions.
 */
package io.gallero.sdk.ui.view.barcode.batch

import io.gallero.sdk.barcode.entity.BarcodeItem
import io.gallero.sdk.ui.view.barcode.configuration.IBarcodeFilter
import kotlinx.coroutines.flow.MutableStateFlow

interface IBatchBarcodeListView {
    interface ViewModel {
        val barcodes: MutableStateFlow<List<BarcodeItem>>
        fun deleteScannedBarcode(barcodeItem: BarcodeItem)
        fun submitButtonClick()
        fun clearClick()
        fun onFinishCurrentState()
        fun setBarcodeFilter(barcodeFilter: IBarcodeFilter)
        fun detailsOpened()
        fun detailsClosed()

    }

    fun attachViewModel(viewModel: ViewModel)
}
