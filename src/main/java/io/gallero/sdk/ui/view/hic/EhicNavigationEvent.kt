/*
 * Defines the card-scan navigation event, whose single case carries the recognition result that
 * the camera view model emits after a successful scan.
 */
package io.gallero.sdk.ui.view.hic

import io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult
import io.gallero.sdk.ui.utils.Event

internal sealed class EhicNavigationEvent : Event {
    data class HealthInsuranceCardScanned(
        val healthInsuranceCardRecognitionResult: HealthInsuranceCardRecognitionResult
    ) : EhicNavigationEvent()

}
