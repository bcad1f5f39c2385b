/*
 * Drives the text data scanner camera screen. At construction it reads the scan steps from the
 * shared TextDataScannerSession, then exposes camera, flash and frame-stopping state as flows for
 * the view and turns recognizer frame results into navigation events. A valid, non-blank
 * recognition stops new frames and emits a step-scanned event, while a failure stops frames and
 * reports an invalid license. Clearing the model also clears the session.
 */
package io.gallero.sdk.ui.view.generictext

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.generictext.GenericTextRecognitionResult
import io.gallero.sdk.generictext.GenericTextRecognizer
import io.gallero.sdk.ui.utils.CommonNavigationEvent
import io.gallero.sdk.ui.utils.Router
import io.gallero.sdk.ui.utils.RouterImpl
import io.gallero.sdk.ui.view.generictext.entity.TextDataScannerSession
import io.gallero.sdk.ui.view.generictext.entity.TextDataScannerStep
import io.gallero.sdk.ui.view.generictext.entity.TextDataScannerStepResult

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow

internal class TextDataScannerCameraViewModel(
    override val scanner: GenericTextRecognizer,
) : ViewModel(),
    ITextDataCameraView.ViewModel,
    Router by RouterImpl()
{

    override val cameraOpened: MutableStateFlow<Boolean> = MutableStateFlow(false)
    override val stopNewFrames: MutableStateFlow<Boolean> = MutableStateFlow(false)
    override val flash: MutableStateFlow<Boolean> = MutableStateFlow(false)
    override lateinit var currentStep: MutableStateFlow<TextDataScannerStep>

    private var steps: List<TextDataScannerStep>

    init {
        // Any failure, including an empty session where first() throws, leaves steps empty and
        // currentStep unassigned, so reading currentStep then throws; isInitialized exposes this
        // case.
        steps = try {
            TextDataScannerSession.getSession().also {
                currentStep = MutableStateFlow(it.first())
            }
        } catch (e:Throwable) {
            listOf()
        }
    }

    fun pause() {
        cameraOpened.value = false
    }

    override fun onCancelClicked() {
        viewModelScope.launch {
            performCancel()
        }
    }

    suspend fun performCancel()  {
        navigate(CommonNavigationEvent.Cancel)
    }

    override fun onFlashClicked() {
        flash.value = !flash.value
    }

    override fun genericTextScanned(result: FrameHandlerResult<GenericTextRecognitionResult, SdkLicenseError>) {
        viewModelScope.launch {
            when(result) {
                is FrameHandlerResult.Success -> {
                    val recognitionResult = result.value
                    // validationSuccessful must be exactly true (a null result fails the
                    // comparison) and the raw text must contain non-whitespace characters;
                    // otherwise the frame is ignored and scanning continues.
                    if (recognitionResult?.validationSuccessful == true && recognitionResult.rawText.isNotBlank()) {
                        // Raised before navigating. The result always takes the first step's tag,
                        // not the value in currentStep.
                        stopNewFrames.value = true
                        val textDataResult = TextDataScannerStepResult(
                            tag = steps.first().stepTag,
                            text = recognitionResult.rawText,
                            confidence = recognitionResult.confidenceValue
                        )
                        navigate(TextDataScannerNavigationEvent.TextDataScannerStepScanned(textDataResult))
                    }
                }
                is FrameHandlerResult.Failure -> {
                    // Failure carries an SdkLicenseError, so it is reported as an invalid license,
                    // once: frames stop.
                    stopNewFrames.value = true
                    navigate(CommonNavigationEvent.InvalidLicense)
                }
            }
        }
    }

    /**
     * True only when the session supplied at least one step at construction and onCleared has not
     * yet run.
     */
    internal val isInitialized: Boolean
        get() = steps.isNotEmpty()

    fun setFlashEnabled(flashEnabled: Boolean) {
        flash.value = flashEnabled
    }

    /**
     * Clears the shared session as well as the local list, so a later view model sees no steps
     * until newIntent initializes a new session.
     */
    override fun onCleared() {
        TextDataScannerSession.clearSession()
        steps = listOf()
        super.onCleared()
    }
}
