package io.gallero.sdk.exceptions.barcode

/** The batch barcode scanner's configuration cannot be used, e.g. a data mapper that cannot be made. */
class BatchBarcodesConfigurationException(message: String) : RuntimeException(message)
