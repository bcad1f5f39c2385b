/*
 * Sealed set of Event types whose one case, SaveAndFinish, carries the list of snapped pages.
 */
package io.gallero.sdk.ui.view.multiple_objects

import io.gallero.sdk.persistence.Page
import io.gallero.sdk.ui.utils.Event

sealed class BusinessCardsScannerNavigationEvent : Event {

    data class SaveAndFinish(val snappedObjects: List<Page>) : BusinessCardsScannerNavigationEvent()

}
