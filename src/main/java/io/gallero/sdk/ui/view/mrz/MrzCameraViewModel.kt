/*
 * Turns per-frame MRZ recognition results into one confirmed scan and drives the camera screen
 * through shared state flows. A frame must be recognised and pass every check digit, and then
 * match the fields of an earlier kept frame, before it is accepted. An accepted result is pushed
 * to the scanning session and emitted as a navigation event, and in single-code mode the
 * stopNewFrames flow halts further frames. A license failure also stops frames and navigates to
 * the invalid-license event.
 */
package io.gallero.sdk.ui.view.mrz

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import io.gallero.mrzscanner.model.MRZRecognitionResult
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.mrzscanner.MRZScanner
import io.gallero.sdk.ui.utils.CommonNavigationEvent
import io.gallero.sdk.ui.utils.Router
import io.gallero.sdk.ui.utils.RouterImpl

import java.util.LinkedList

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class MrzCameraViewModel(val mrzScanner: MRZScanner, private val mrzScanningSession: MrzScanningSession) : ViewModel(), Router by RouterImpl(), IMRZCameraView.ViewModel {

    override val scanner: MRZScanner
        get() = mrzScanner
    /**
     * When false, scanning continues after an accepted result, and the next code again needs two
     * matching frames because the history is cleared.
     */
    var singleCodeScanningMode = true

    override val cameraOpened: MutableStateFlow<Boolean> = MutableStateFlow(false)

    override val stopNewFrames: MutableStateFlow<Boolean> = MutableStateFlow(false)

    override val flash: MutableStateFlow<Boolean> = MutableStateFlow(false)

    /**
     * Holds recent unconfirmed frames, oldest at the head; it is touched only inside
     * viewModelScope coroutines.
     */
    private val accumulatedResults: MutableList<MRZRecognitionResult> = LinkedList()

    fun pause() {
        cameraOpened.value = false
    }

    override fun onCancelClicked() {
        viewModelScope.launch {
            navigate(CommonNavigationEvent.Cancel)
        }
    }

    override fun onFlashClicked() {
        flash.value = !flash.value
    }

    override fun mrzCodeScanned(result: FrameHandlerResult<MRZRecognitionResult, SdkLicenseError>) {
        viewModelScope.launch {
            when(result) {
                is FrameHandlerResult.Success -> {
                    val mrzRecognitionResult = result.value
                    if (mrzRecognitionResult != null) {
                        // Frames failing either test are dropped without touching the history.
                        if (mrzRecognitionResult.recognitionSuccessful && mrzRecognitionResult.checkDigits.all { it.successfullyValidated }) {
                            // Example: the first valid frame finds an empty history, so it is
                            // stored; a second frame with the same field names and values then
                            // matches it and is accepted.
                            if (processAccumulationResults(mrzRecognitionResult)) {
                                if (singleCodeScanningMode) {
                                    stopNewFrames.value = true
                                }
                                mrzScanningSession.pushNewMrzScanningResult(mrzRecognitionResult)
                                navigate(MrzNavigationEvent.MrzScanned(mrzRecognitionResult))
                                // Clearing means a previous code's frames cannot confirm the next
                                // one.
                                accumulatedResults.clear()
                            } else {
                                accumulatedResults.add(mrzRecognitionResult)
                                adjustAccumulationSize()
                                return@launch
                            }
                        } else {
                            return@launch
                        }
                    } else {
                        return@launch
                    }
                }
                is FrameHandlerResult.Failure -> {
                    // A license failure stops frames, so it is reported once, and leaves the
                    // accumulated frames unchanged.
                    stopNewFrames.value = true
                    navigate(CommonNavigationEvent.InvalidLicense)
                }
            }
        }
    }

    private fun adjustAccumulationSize() {
        // Called after an add: when the size reaches 4, the oldest frame is dropped, so at most
        // three frames carry over between calls.
        if (accumulatedResults.size >= KEPT_ACCUMULATED_FRAMES_COUNT) {
            accumulatedResults.removeFirst()
        }
    }

    // A result is accepted once all of its fields match the fields of an earlier accumulated frame
    private fun processAccumulationResults(mrzRecognitionResult: MRZRecognitionResult): Boolean {
        // An empty history always yields false. Matching is one-way: every field of the new result
        // needs an equal name and value in the earlier frame, while extra fields there are
        // ignored.
        return accumulatedResults.any { accumulatedResult ->
            mrzRecognitionResult.fields.all { field ->
                accumulatedResult.fields.any { accumulatedField ->
                    field.value == accumulatedField.value && field.name == accumulatedField.name
                }
            }
        }
    }

    fun setFlashEnabled(flashEnabled: Boolean) {
        flash.value = flashEnabled
    }

    companion object {
        const val KEPT_ACCUMULATED_FRAMES_COUNT: Int = 4
    }
}
