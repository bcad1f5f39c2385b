/*
 * Navigation event for this screen; a successful scan carries the wrapper that the result
 * repository returned for the recognized certificate.
 */
package io.gallero.sdk.ui.view.mc

import io.gallero.sdk.mcrecognizer.entity.MedicalCertificateRecognizerResult
import io.gallero.sdk.ui.result.ResultWrapper
import io.gallero.sdk.ui.utils.Event

internal sealed class MedicalCertificateNavigationEvent : Event {
    data class MedicalCertificateScanned(
        val rtuResult: ResultWrapper<MedicalCertificateRecognizerResult>
    ) : MedicalCertificateNavigationEvent()
}
