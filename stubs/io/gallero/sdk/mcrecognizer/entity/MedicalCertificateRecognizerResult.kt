// Stand-in for the medical certificate recognizer's result (the recognizer is native code).
package io.gallero.sdk.mcrecognizer.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class MedicalCertificateRecognizerResult(@JvmField val recognitionSuccessful: Boolean) : Parcelable
