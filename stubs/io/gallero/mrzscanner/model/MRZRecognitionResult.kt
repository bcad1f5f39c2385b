// Stand-in for the MRZ scanner's result (the scanner is native code that runs only on a device):
// the fields read from a machine-readable zone and, for each check digit, whether it matched.
package io.gallero.mrzscanner.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class MRZRecognitionResult(
    @JvmField val recognitionSuccessful: Boolean,
    @JvmField val fields: List<Field>,
    @JvmField val checkDigits: List<CheckDigit>
) : Parcelable {
    @Parcelize
    data class Field(@JvmField val name: MRZFieldName, @JvmField val value: String) : Parcelable

    @Parcelize
    data class CheckDigit(@JvmField val type: MRZFieldName, @JvmField val successfullyValidated: Boolean) : Parcelable
}
