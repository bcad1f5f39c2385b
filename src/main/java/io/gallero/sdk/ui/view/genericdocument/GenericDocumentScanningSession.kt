package io.gallero.sdk.ui.view.genericdocument

import io.gallero.genericdocument.entity.Field
import io.gallero.genericdocument.entity.GenericDocument
import io.gallero.genericdocument.entity.RootDocumentType
import io.gallero.sdk.genericdocument.GenericDocumentRecognitionResult
import io.gallero.sdk.genericdocument.GenericDocumentRecognizer
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The scan of one document across frames, shared by the camera and the field list. Each
 * recognised document is merged into the one of its type already scanned, field by field, keeping
 * the more confident value; a document of another pack (such as a passport after an ID card's
 * front) starts the scan anew. The accepted document types form the packs: a type named "...Front"
 * and its "...Back" are the two sides of one document, any other type is one-sided.
 */
class GenericDocumentScanningSession(private val genericDocumentRecognizer: GenericDocumentRecognizer) {

    private val documents = LinkedHashMap<GenericDocument.Type, GenericDocument>()
    private var pack: DocumentRecognitionPack? = null

    private val recognitionResults = MutableSharedFlow<DocumentRecognitionState>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    private val scanReady = MutableStateFlow(false)
    private val scanningPaused = MutableStateFlow(false)

    val allDocuments: List<GenericDocument>
        @Synchronized get() = documents.values.toList()

    @Synchronized
    fun pushNewDocumentRecognitionResult(result: GenericDocumentRecognitionResult) {
        val document = result.document ?: return
        val documentPack = packOf(document.type)
        if (pack?.allTypes != documentPack.allTypes) {
            documents.clear()
            pack = documentPack
        }
        documents[document.type] = documents[document.type]?.let { merge(it, document) } ?: document
        recognitionResults.tryEmit(DocumentRecognitionState(averageConfidence(), step(documentPack), LinkedHashMap(documents)))
    }

    fun observeDocumentRecognitionResults(): Flow<DocumentRecognitionState> = recognitionResults

    @Synchronized
    fun clear() {
        documents.clear()
        pack = null
        recognitionResults.tryEmit(DocumentRecognitionState(0.0, DocumentRecognitionStep.INITIAL, emptyMap()))
    }

    fun pushScanReadyState(ready: Boolean) {
        scanReady.value = ready
    }

    fun observeScanReadyState(): Flow<Boolean> = scanReady

    fun pushScanningPausedState(paused: Boolean) {
        scanningPaused.value = paused
    }

    fun observeScanningPausedState(): Flow<Boolean> = scanningPaused

    private fun packOf(type: GenericDocument.Type): DocumentRecognitionPack {
        val accepted = genericDocumentRecognizer.acceptedDocumentTypes
        val root = accepted.firstOrNull { it.type == type }
            ?: return DocumentRecognitionPack.OneSidedPack(RootDocumentType(type))
        val name = root.type.name
        val front = if (name.endsWith(BACK)) accepted.firstOrNull { it.type.name == name.removeSuffix(BACK) + FRONT } else root
        val back = if (name.endsWith(FRONT)) accepted.firstOrNull { it.type.name == name.removeSuffix(FRONT) + BACK } else root
        return if (front != null && back != null && front != back) DocumentRecognitionPack.TwoSidedPack(front, back)
        else DocumentRecognitionPack.OneSidedPack(root)
    }

    private fun step(pack: DocumentRecognitionPack): DocumentRecognitionStep = when (pack) {
        is DocumentRecognitionPack.OneSidedPack -> DocumentRecognitionStep.ALL_DONE
        is DocumentRecognitionPack.TwoSidedPack -> {
            val front = pack.frontType.type in documents
            val back = pack.backType.type in documents
            when {
                front && back -> DocumentRecognitionStep.ALL_DONE
                front -> DocumentRecognitionStep.FRONT_DONE
                else -> DocumentRecognitionStep.BACK_DONE
            }
        }
    }

    /** The mean confidence of all text values scanned, of the documents and their children. */
    private fun averageConfidence(): Double {
        val confidences = documents.values.flatMap { confidences(it) }
        return if (confidences.isEmpty()) 0.0 else confidences.average()
    }

    private fun confidences(document: GenericDocument): List<Double> =
        document.fields.mapNotNull { it.value?.confidence?.toDouble() } + document.children.flatMap { confidences(it) }

    private fun merge(old: GenericDocument, new: GenericDocument): GenericDocument {
        val fields = LinkedHashMap<Field.Type, Field>()
        for (field in old.fields + new.fields) {
            val kept = fields[field.type]
            if (kept == null || confidence(field) >= confidence(kept)) fields[field.type] = field
        }
        val children = LinkedHashMap<GenericDocument.Type, GenericDocument>()
        for (child in old.children + new.children) {
            children[child.type] = children[child.type]?.let { merge(it, child) } ?: child
        }
        return GenericDocument(new.type, fields.values.toList(), children.values.toList())
    }

    /** An image counts as fully sure, a missing value as not at all. */
    private fun confidence(field: Field): Float = when {
        field.image != null -> 1f
        field.value?.text.isNullOrBlank() -> -1f
        else -> field.value?.confidence ?: 0f
    }

    private companion object {
        const val FRONT = "Front"
        const val BACK = "Back"
    }
}
