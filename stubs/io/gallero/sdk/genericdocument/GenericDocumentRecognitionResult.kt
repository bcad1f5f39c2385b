// Stand-in for the generic document recognizer's result (the recognizer is native code): whether a
// document was recognised, and the document.
package io.gallero.sdk.genericdocument

import io.gallero.genericdocument.entity.GenericDocument

class GenericDocumentRecognitionResult(val status: RecognitionStatus, val document: GenericDocument?) {
    enum class RecognitionStatus { Success, NothingFound }
}
