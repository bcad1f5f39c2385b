package io.gallero.sdk.ui.view.genericdocument

/**
 * How far the scan of a document has come: before the camera may scan, before any side was
 * recognised, one side of a two-sided document, or all of the document.
 */
enum class DocumentRecognitionStep { NOT_READY, INITIAL, FRONT_DONE, BACK_DONE, ALL_DONE }
