package io.gallero.sdk.ui.view.nfc.interactor

/** The device's NFC: not checked yet, ready, missing, or switched off. */
enum class NfcState { UNKNOWN, READY, NO_HARDWARE, DISABLED }
