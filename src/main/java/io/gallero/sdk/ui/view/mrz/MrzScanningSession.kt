package io.gallero.sdk.ui.view.mrz

import io.gallero.mrzscanner.model.MRZRecognitionResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Hands each accepted MRZ result from the camera to whoever observes the session, such as the NFC
 * passport reader, which takes its key from it.
 */
class MrzScanningSession {
    private val results = MutableSharedFlow<MRZRecognitionResult>()

    suspend fun pushNewMrzScanningResult(result: MRZRecognitionResult) = results.emit(result)

    fun observeMrzScanningResults(): Flow<MRZRecognitionResult> = results
}
