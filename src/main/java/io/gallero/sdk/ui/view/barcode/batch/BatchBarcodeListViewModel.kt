/*
 * Turns batch scan results from the scanning session into a state flow list that the screen
 * observes, and reports navigation through the delegated router. Each non-empty result is handled
 * on the io dispatcher. While details are closed, items that pass the barcode filter are appended
 * to the list. They then get formatted data, either from the injected mapper on the background
 * dispatcher or built from the format name and text. Deleting, clearing and submitting all act on
 * that same list.
 */
package io.gallero.sdk.ui.view.barcode.batch

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.gallero.sdk.barcode.entity.BarcodeFormattedData
import io.gallero.sdk.barcode.entity.BarcodeItem
import io.gallero.sdk.barcode.entity.FormattedBarcodeDataMapper
import io.gallero.sdk.ui.coroutines.IDispatchersProvider
import io.gallero.sdk.ui.utils.Router
import io.gallero.sdk.ui.utils.RouterImpl
import io.gallero.sdk.ui.view.barcode.BarcodeScanningSession
import io.gallero.sdk.ui.view.barcode.BatchBarcodeNavEvent
import io.gallero.sdk.ui.view.barcode.configuration.BarcodeFilter
import io.gallero.sdk.ui.view.barcode.configuration.IBarcodeFilter
import io.gallero.sdk.util.log.LoggerProvider
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class BatchBarcodeListViewModel @Inject constructor(
    private val dataMapper: FormattedBarcodeDataMapper?,
    barcodeScanningSession: BarcodeScanningSession,
    private val dispatchersProvider: IDispatchersProvider
) : ViewModel(), IBatchBarcodeListView.ViewModel, Router by RouterImpl() {

    /**
     * Set by detailsOpened and reset by detailsClosed; while it is true, incoming scan results are
     * dropped, not queued.
     */
    private var detailsOpened = false

    override val barcodes = MutableStateFlow<List<BarcodeItem>>(emptyList())
    private var barcodeFilter: IBarcodeFilter? = null
    /**
     * A default filter is installed here; setBarcodeFilter may replace it, and the new one applies
     * to results processed afterwards.
     */
    init {
        if (barcodeFilter == null) {
            barcodeFilter = BarcodeFilter()
        }
        // An exception during processing is logged by catch, after which this collection ends and
        // later scan results are no longer handled.
        barcodeScanningSession
            .observeBarcodeScanningResults()
            .filter { it.barcodeItems.isNotEmpty() }
            .map { processBarcodes(it.barcodeItems) }
            .catch { LoggerProvider.getLogger().logException(it) }
            .flowOn(dispatchersProvider.io)
            .launchIn(viewModelScope)
    }

    private suspend fun processBarcodes(recognizedItems: List<BarcodeItem>) {
        if(!detailsOpened) {
            val filteredItems = recognizedItems.filter {
                // The filter compares each item with the list as it was before this batch; a null
                // filter rejects every item.
                barcodeFilter?.shouldAdd(it, barcodes.value) ?: false
            }
            if (filteredItems.isNotEmpty()) {
                dataMapper?.let {
                    processBarcodesWithMapper(filteredItems, dataMapper)
                } ?: processBarcodesWithDefaultMapper(filteredItems)

                // Sent only when at least one item was added; on the mapper path the formatted
                // data may still be decoding.
                navigate(BatchBarcodeNavEvent.NewBarcodesProcessed)
            }
        }
    }

    private fun processBarcodesWithMapper(
        newItems: List<BarcodeItem>,
        mapper: FormattedBarcodeDataMapper
    ) {
        // Raw items are published at once, so the list changes without waiting for decoding.
        barcodes.update { it + newItems }
        // process formatted data
        flow {
            newItems.forEach {
                val formatted = mapper.decodeFormattedData(it)
                val newBarcodeItem = BarcodeItem(it, formatted)
                // Decoding runs after the raw items were published, so an item may have been
                // deleted or the list cleared meanwhile; only items still present get their
                // formatted data. update applies this to the list as it is then, not a snapshot.
                barcodes.update { value -> if (value.contains(it)) value.replace(it, newBarcodeItem) else value }
            }
            // This single emission lets take(1) complete the flow once every item has been
            // decoded.
            emit(Unit)
        }
            .take(1)
            .catch { LoggerProvider.getLogger().logException(it) }
            .flowOn(dispatchersProvider.background)
            .launchIn(viewModelScope)
    }

    private fun processBarcodesWithDefaultMapper(newItems: List<BarcodeItem>) {
        // Each item is appended with its own update; with items A and B, the list grows by A and
        // then by B.
        newItems.forEach { item ->
            barcodes.update { it + BarcodeItem(item,
            BarcodeFormattedData(item.barcodeFormat.name,
                item.textWithExtension)) }
        }
    }

    override fun submitButtonClick() {
        viewModelScope.launch {
            navigate(BatchBarcodeNavEvent.BarcodesScanFinished(barcodes.value))
        }
    }

    override fun deleteScannedBarcode(barcodeItem: BarcodeItem) {
        // List minus removes only the first element equal to the given item.
        barcodes.update { it - barcodeItem }
    }

    override fun clearClick() {
        barcodes.value = emptyList()
    }

    override fun detailsOpened() {
        detailsOpened = true
    }

    override fun detailsClosed() {
        detailsOpened = false
    }

    override fun onFinishCurrentState() {
        submitButtonClick()
    }

    override fun setBarcodeFilter(barcodeFilter: IBarcodeFilter) {
        this.barcodeFilter = barcodeFilter
    }

    /**
     * Every element equal to old is replaced, not just the first.
     */
    private fun <E> Iterable<E>.replace(old: E, replacement: E) =
        map { if (it == old) replacement else it }
}
