/*
 * The navigation event sent when document scanning finishes. It carries each scanned document
 * wrapped in a ResultWrapper, in list order.
 */
package io.gallero.sdk.ui.view.genericdocument

import io.gallero.genericdocument.entity.GenericDocument
import io.gallero.sdk.ui.result.ResultWrapper
import io.gallero.sdk.ui.utils.Event

public sealed class GenericDocumentNavigationEvent : Event {

    public data class DocumentScanningFinished(
        val resultDocumentIds: List<ResultWrapper<GenericDocument>>,
    ) : GenericDocumentNavigationEvent()
}
