/*
 * Drives the medical certificate camera screen through state flows that the view observes. The
 * init collector links cameraOpened to the hint text and to shouldProcessFrames, and resets the
 * timestamp that onResult uses to hold back the scanning hint. A snapped JPEG is recognized on the
 * background dispatcher. A successful result is stored in the result repository and sent as a
 * navigation event through the delegated router. A failure clears progress, shows the error dialog
 * and closes the camera.
 */
package io.gallero.sdk.ui.view.mc

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.CaptureInfo
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.mcrecognizer.MedicalCertificateRecognizer
import io.gallero.sdk.mcrecognizer.entity.MedicalCertificateRecognizerResult
import io.gallero.sdk.ui.coroutines.IDispatchersProvider
import io.gallero.sdk.ui.result.ResultRepository
import io.gallero.sdk.ui.utils.CommonNavigationEvent
import io.gallero.sdk.ui.utils.Router
import io.gallero.sdk.ui.utils.RouterImpl
import io.gallero.sdk.ui.view.mc.configuration.MedicalCertificateUserGuidanceStrings
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

internal class MedicalCertificateCameraViewModel(
    scanner: MedicalCertificateRecognizer,
    private val dispatchersProvider: IDispatchersProvider,
    private val resultRepository: ResultRepository<MedicalCertificateRecognizerResult>
) : ViewModel(),
    IMedicalCertificateRecognizerView.ViewModel,
    Router by RouterImpl() {

    companion object {
        /**
         * Time in milliseconds after the camera opens during which onResult keeps the start hint;
         * it is compared with the elapsed wall-clock time since timestamp.
         */
        const val FIRST_HINT_DELAY_TIME = 3000
    }

    /**
     * Holds the latest recognition coroutine, so a new snap cancels it and only the newest image
     * decides navigation or the error dialog.
     */
    private var savingJob: Job? = null

    override var scanner: MedicalCertificateRecognizer = scanner
    var hintValues = MedicalCertificateUserGuidanceStrings()
    override val cameraOpened = MutableStateFlow(false)
    override val hint = MutableStateFlow("")
    override val flash = MutableStateFlow(false)
    override val pictureProcessing = MutableStateFlow(false)
    override val shouldProcessFrames = MutableStateFlow(true)
    override val showErrorDialog = MutableStateFlow(false)

    /**
     * Reset each time cameraOpened becomes true; onResult measures the hint delay from it.
     */
    private var timestamp = System.currentTimeMillis()

    var returnCroppedDocument = true
    var recognizePatientInfo = true

    fun pause() {
        // Setting this false makes the init collector clear the hint and stop frame processing.
        cameraOpened.value = false
        showErrorDialog.value = false
    }

    init {
        cameraOpened.onEach {
            if (it) {
                resetTimestamp()
                hint.value = hintValues.startScanning ?: ""
            } else {
                hint.value = ""
            }
            // Frames are processed only while the camera is open; a false here also suppresses the
            // scanning hint in onResult.
            shouldProcessFrames.value = it
        }.launchIn(viewModelScope)
    }

    override fun onCancelClicked() {
        viewModelScope.launch {
            performCancel()
        }
    }

    override fun onRetryClicked() {
        /** hide error dialog */
        showErrorDialog.value = false
    }

    override fun onSnapping() {
        hint.value = hintValues.capturing ?: ""
    }

    override fun onFlashClicked() {
        flash.value = !flash.value
    }

    override fun medicalCertificateSnapped(image: ByteArray, captureInfo: CaptureInfo) {
        /** stop processing frames */
        pictureProcessing.value = true
        // Set before the coroutine starts, so frame results that arrive during recognition no
        // longer replace the hint.
        shouldProcessFrames.value = false

        savingJob?.cancel()
        savingJob = viewModelScope.launch(dispatchersProvider.background) {
            hint.value = hintValues.processing ?: ""

            /** Recognize medical certificate from document */
            val medicalCertificate = scanner.recognizeMcJpeg(
                image,
                captureInfo.imageOrientation,
                returnCroppedDocument = returnCroppedDocument,
                recognizePatientInfo = recognizePatientInfo,
                recognizeBarcode = true
            ) ?: MedicalCertificateRecognizerResult(false)

            if (!medicalCertificate.recognitionSuccessful) {
                /** hide progress */
                hint.value = ""
                pictureProcessing.value = false

                /** stop processing frames and show error dialog */
                shouldProcessFrames.value = false
                showErrorDialog.value = true

                /** close camera screen */
                cameraOpened.value = false
            } else {
                // The result is stored first, and the wrapper returned by addResult travels in the
                // event.
                navigate(
                    MedicalCertificateNavigationEvent.MedicalCertificateScanned(
                        resultRepository.addResult(medicalCertificate)
                    )
                )
            }
        }
    }

    override fun onResult(result: FrameHandlerResult<MedicalCertificateRecognizerResult, SdkLicenseError>) {
        if (result is FrameHandlerResult.Success) {
            // The check is strictly greater than: with the camera opened at t=0, a success at 2500
            // ms keeps the start hint and one at 3100 ms switches to the scanning hint.
            if (System.currentTimeMillis() - timestamp > FIRST_HINT_DELAY_TIME && shouldProcessFrames.value) {
                hint.value = hintValues.scanning ?: ""
            }
        }
    }

    private suspend fun performCancel() {
        navigate(CommonNavigationEvent.Cancel)
    }

    fun setFlashEnabled(flashEnabled: Boolean) {
        flash.value = flashEnabled
    }

    private fun resetTimestamp() {
        timestamp = System.currentTimeMillis()
    }
}
