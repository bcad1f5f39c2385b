package io.gallero.sdk.persistence.fileio

/**
 * Writes and reads all of the SDK's files: the page storage hands every image and file through it.
 */
interface FileIOProcessor : ImageFileIOProcessor
