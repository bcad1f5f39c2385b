/*
 * Events for the NFC passport flow: one carries the finished chip read result and the other the
 * recognised MRZ data.
 */
package io.gallero.sdk.ui.view.nfc

import io.gallero.mrzscanner.model.MRZRecognitionResult
import io.gallero.sdk.ui.utils.Event
import io.gallero.sdk.ui.view.nfc.entity.NfcPassportScanningResult

internal sealed class NfcNavigationEvent : Event {
    data class NfcScanned(val nfcPassportData: NfcPassportScanningResult) : NfcNavigationEvent()
    data class MrzProcessed(val mrzRecognitionResult: MRZRecognitionResult) : NfcNavigationEvent()
}
