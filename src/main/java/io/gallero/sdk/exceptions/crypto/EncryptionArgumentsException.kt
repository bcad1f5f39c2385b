package io.gallero.sdk.exceptions.crypto

/** An encrypting file processor was given arguments it cannot work with. */
class EncryptionArgumentsException(message: String) : IllegalArgumentException(message)
