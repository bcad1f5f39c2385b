/*
 * Defines the contract between the NFC passport view and its view model. The view attaches a
 * ViewModel that exposes the scan step, NFC state and key as StateFlows and accepts back and retry
 * actions.
 */
package io.gallero.sdk.ui.view.nfc

import io.gallero.sdk.nfcscanner.passport.PassportNfcKey
import io.gallero.sdk.ui.view.nfc.interactor.NfcState

import kotlinx.coroutines.flow.StateFlow

public interface INfcPassportView {

  public enum class NfcScanStep { MRZ, NFC_READY, LOADING_DATA, AUTH_ERROR, ERROR }

  public interface ViewModel {
    public val step: StateFlow<NfcScanStep>
    public val nfcState: StateFlow<NfcState>
    public val nfcKey: StateFlow<PassportNfcKey?>

    public fun backPressed(): Boolean
    public fun retryClicked()
  }

  public fun attachViewModel(viewModel: ViewModel)
}
