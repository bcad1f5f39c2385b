/*
 * Reports the device's NFC availability once: no adapter means NO_HARDWARE, a switched-off adapter
 * means DISABLED, otherwise READY.
 */
package io.gallero.sdk.ui.view.nfc.interactor

import android.content.Context
import android.nfc.NfcAdapter
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.take

class CheckNfcStateUseCase @Inject constructor(private val context: Context) {

    fun checkNfcState(): Flow<NfcState> = flow {
        val nfcAdapter = NfcAdapter.getDefaultAdapter(context)

        // The null check must come first so isEnabled is never read on a missing adapter.
        val nfcState = when {
            nfcAdapter == null -> NfcState.NO_HARDWARE
            !nfcAdapter.isEnabled -> NfcState.DISABLED
            else -> NfcState.READY
        }
        emit(nfcState)
    }.take(1)
}
