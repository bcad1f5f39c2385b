/*
 * Holds the camera screen's state as flows that the camera view observes, and turns the view's
 * callbacks into changes to that state and into navigation events sent through the delegated
 * Router. Frame results from the scanner are handled inside viewModelScope. A valid plate or a
 * license failure sets stopNewFrames and then navigates. Confirmation pending and restart scanning
 * switch the preview and frame flags off and back on as a pair.
 */
package io.gallero.sdk.ui.view.licenseplate

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.licenseplate.LicensePlateScanResult
import io.gallero.sdk.licenseplate.LicensePlateScanner
import io.gallero.sdk.ui.utils.CommonNavigationEvent
import io.gallero.sdk.ui.utils.Router
import io.gallero.sdk.ui.utils.RouterImpl
import io.gallero.sdk.ui.view.licenseplate.entity.toRtuResult

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

internal class LicensePlateScannerCameraViewModel (
    override var scanner: LicensePlateScanner,
) : ViewModel(), ILicensePlateCameraView.ViewModel, Router by RouterImpl() {

    /**
     * All four flags start false; pause is the only method here that writes cameraOpened.
     */
    override val cameraOpened = MutableStateFlow(false)
    override val stopNewFrames = MutableStateFlow(false)
    override val flash = MutableStateFlow(false)
    override val stopPreview = MutableStateFlow(false)

    fun pause() {
        cameraOpened.value = false
    }

    override fun onCancelClicked() {
        viewModelScope.launch {
            performCancel()
        }
    }

    private suspend fun performCancel() {
        navigate(CommonNavigationEvent.Cancel)
    }

    override fun onFlashClicked() {
        flash.value = !flash.value
    }

    override fun licensePlateScanned(result: FrameHandlerResult<LicensePlateScanResult, SdkLicenseError>) {
        viewModelScope.launch {
            when (result) {
                is FrameHandlerResult.Success -> {
                    val value = result.value
                    // A null value, a failed validation or blank text such as "  " is ignored, so
                    // frames keep coming until a usable plate is read.
                    if (value != null && value.validationSuccessful && value.rawString.isNotBlank()) {
                        // Frames are stopped before navigating, so a later frame cannot send a
                        // second LicensePlateScanned event.
                        stopNewFrames.value = true
                        navigate(LicensePlateNavigationEvent.LicensePlateScanned(value.toRtuResult()))
                    }
                }
                is FrameHandlerResult.Failure -> {
                    // A license failure stops frames, so the InvalidLicense event is sent once.
                    stopNewFrames.value = true
                    navigate(CommonNavigationEvent.InvalidLicense)
                }
            }
        }
    }

    override fun onResultConfirmationPending() {
        // Halts both preview and frames while a result waits for confirmation; onRestartScanning
        // clears both flags.
        stopPreview.value = true
        stopNewFrames.value = true
    }

    override fun onRestartScanning() {
        stopPreview.value = false
        stopNewFrames.value = false
    }

    override fun onCleanRecognitionQueue() {
        scanner.cleanRecognitionQueue()
    }

    fun setFlashEnabled(flashEnabled: Boolean) {
        flash.value = flashEnabled
    }

    init {
        // Runs at construction, so cropped images are turned off before any frame result arrives.
        scanner.setShouldProvideCroppedImage(false)
    }
}
