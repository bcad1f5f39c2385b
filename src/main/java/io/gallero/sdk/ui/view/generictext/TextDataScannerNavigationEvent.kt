package io.gallero.sdk.ui.view.generictext

import io.gallero.sdk.ui.utils.Event
import io.gallero.sdk.ui.view.generictext.entity.TextDataScannerStepResult

/** Where the text data camera leads: a step scanned. */
sealed class TextDataScannerNavigationEvent : Event {
    data class TextDataScannerStepScanned(val stepResult: TextDataScannerStepResult) : TextDataScannerNavigationEvent()
}
