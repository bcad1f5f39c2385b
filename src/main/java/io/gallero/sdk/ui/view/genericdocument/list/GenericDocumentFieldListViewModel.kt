/*
 * Connects the scanning session to the field list screen. From construction, two session flows are
 * collected in viewModelScope. Recognition results overwrite the documents, step and average
 * confidence. Readiness moves the step out of NOT_READY. User actions go back to the session, and
 * submit stores the session's documents as results before navigating through the delegated Router.
 */
package io.gallero.sdk.ui.view.genericdocument.list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.gallero.genericdocument.entity.GenericDocument
import io.gallero.sdk.ui.result.ResultRepository
import io.gallero.sdk.ui.result.ResultWrapper
import io.gallero.sdk.ui.utils.Router
import io.gallero.sdk.ui.utils.RouterImpl
import io.gallero.sdk.ui.view.genericdocument.DocumentRecognitionState
import io.gallero.sdk.ui.view.genericdocument.DocumentRecognitionStep
import io.gallero.sdk.ui.view.genericdocument.GenericDocumentNavigationEvent
import io.gallero.sdk.ui.view.genericdocument.GenericDocumentScanningSession
import io.gallero.sdk.util.log.LoggerProvider
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class GenericDocumentFieldListViewModel(
    private val scanningSession: GenericDocumentScanningSession,
    private val resultRepository: ResultRepository<Any>
) : ViewModel(), IGenericDocumentFieldListView.ViewModel, Router by RouterImpl() {

    override val documents: MutableStateFlow<List<GenericDocument>> = MutableStateFlow(emptyList())
    override val scanningStep = MutableStateFlow(DocumentRecognitionStep.NOT_READY)
    override val averageConfidence = MutableStateFlow(0.0)
    override val detailsOpened = MutableStateFlow(false)

    /**
     * catch follows onEach, so an exception from the flow or its handler is logged and ends only
     * that collection.
     */
    init {
        scanningSession.observeDocumentRecognitionResults()
            .onEach { processRecognitionResult(it) }
            .catch { LoggerProvider.getLogger().logException(it) }
            .launchIn(viewModelScope)

        scanningSession.observeScanReadyState()
            .onEach { processScanningState(it) }
            .catch { LoggerProvider.getLogger().logException(it) }
            .launchIn(viewModelScope)
    }

    private fun processScanningState(ready: Boolean) {
        // Moves only from NOT_READY to INITIAL; a later false leaves the step unchanged.
        if (scanningStep.value == DocumentRecognitionStep.NOT_READY && ready) {
            scanningStep.value = DocumentRecognitionStep.INITIAL
        }
    }

    private fun processRecognitionResult(state: DocumentRecognitionState) {
        averageConfidence.value = state.averageConfidence
        scanningStep.value = state.step
        // Row order follows the iteration order of the state's documents map.
        documents.value = state.documents.values.toList()
    }

    override fun submitButtonClick() {
        // Results come from scanningSession.allDocuments, not the documents flow.
        val resultsList = scanningSession.allDocuments.map { document ->
            resultRepository.addResult(document) as ResultWrapper<GenericDocument>
        }

        viewModelScope.launch {
            navigate(GenericDocumentNavigationEvent.DocumentScanningFinished(resultsList))
        }
    }

    override fun clearClick() {
        scanningSession.clear()
    }

    override fun detailsOpened() {
        // Pauses scanning until detailsClosed resumes it, so the two calls must stay paired.
        scanningSession.pushScanningPausedState(true)
        detailsOpened.value = true
    }

    override fun detailsClosed() {
        scanningSession.pushScanningPausedState(false)
        detailsOpened.value = false
    }
}
