package io.gallero.sdk.exceptions.nfc

/** The NFC passport screen's configuration names something that cannot be used as given. */
class NfcConfigurationException(message: String) : IllegalArgumentException(message)
