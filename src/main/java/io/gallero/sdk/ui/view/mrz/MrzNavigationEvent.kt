/*
 * Navigation event carrying a confirmed MRZ result from the camera view model.
 */
package io.gallero.sdk.ui.view.mrz

import io.gallero.mrzscanner.model.MRZRecognitionResult
import io.gallero.sdk.ui.utils.Event

sealed class MrzNavigationEvent: Event {
    data class MrzScanned(
        val mrzRecognitionResult: MRZRecognitionResult,
    ): MrzNavigationEvent()
}
