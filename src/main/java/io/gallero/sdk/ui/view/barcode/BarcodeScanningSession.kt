package io.gallero.sdk.ui.view.barcode

import io.gallero.sdk.barcode.entity.BarcodeScanningResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/** Hands the camera's scanning results on to the screen parts that collect them, such as the batch list. */
class BarcodeScanningSession {
    private val results = MutableSharedFlow<BarcodeScanningResult>()

    suspend fun pushNewBarcodeScanningResult(result: BarcodeScanningResult) {
        results.emit(result)
    }

    fun observeBarcodeScanningResults(): Flow<BarcodeScanningResult> = results
}
