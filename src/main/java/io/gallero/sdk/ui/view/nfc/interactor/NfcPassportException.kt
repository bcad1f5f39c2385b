package io.gallero.sdk.ui.view.nfc.interactor

import io.gallero.nfcscanner.passport.PassportNfcLoadErrorType

/** Reading the passport chip failed, for the reason that [type] gives. */
class NfcPassportException(val type: PassportNfcLoadErrorType) : Exception("Reading the passport chip failed: $type")
