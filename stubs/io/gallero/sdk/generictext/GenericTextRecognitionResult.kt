// Stand-in for the SDK's text recognition result (made by its native OCR; here by the recognizer
// stand-in): plain data. The stand-in knows no positions, so it has no word boxes.
package io.gallero.sdk.generictext

import android.graphics.RectF

data class GenericTextRecognitionResult(
    val validationSuccessful: Boolean,
    val rawText: String,
    val confidenceValue: Double,
    val wordBoxes: List<RectF> = emptyList()
)
