package io.gallero.sdk.exceptions.crypto

import java.io.IOException

/** A file processor was asked to read a file that does not exist. */
class SourceFileDoesNotExistException : IOException("Source file does not exist")
