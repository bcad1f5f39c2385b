// Stand-in for the health insurance card scanner's result (the scanner is native code that runs
// only on a device): the detection status and the fields read from the card.
package io.gallero.hicscanner.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class HealthInsuranceCardRecognitionResult(
    @JvmField val status: HealthInsuranceCardDetectionStatus?,
    @JvmField val fields: Map<String, String>
) : Parcelable

enum class HealthInsuranceCardDetectionStatus { FAILED_DETECTION, INCOMPLETE_VALIDATION, SUCCESS }
