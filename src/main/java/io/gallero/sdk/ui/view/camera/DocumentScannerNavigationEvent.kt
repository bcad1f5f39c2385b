/*
 * Defines the navigation event for closing snapping; its page list defaults to empty when none are
 * passed.
 */
package io.gallero.sdk.ui.view.camera

import io.gallero.sdk.persistence.Page
import io.gallero.sdk.ui.utils.Event

sealed class DocumentScannerNavigationEvent : Event {
    data class CloseSnapping(val snappedPages: List<Page> = emptyList()) : DocumentScannerNavigationEvent()
}
