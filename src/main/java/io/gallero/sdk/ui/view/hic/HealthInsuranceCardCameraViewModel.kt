/*
 * Holds the camera screen's state in state flows and turns scanner frame results into navigation
 * events through the delegated router. The view can observe three flows: camera open, frame stop
 * and flash. The button handlers and the scan callback update them. Cancel and scan handling run
 * in coroutines launched in viewModelScope, because navigate is reached from suspend code.
 */
package io.gallero.sdk.ui.view.hic

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.gallero.hicscanner.model.HealthInsuranceCardDetectionStatus
import io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.hicscanner.HealthInsuranceCardScanner
import io.gallero.sdk.ui.utils.CommonNavigationEvent
import io.gallero.sdk.ui.utils.Router
import io.gallero.sdk.ui.utils.RouterImpl
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class HealthInsuranceCardCameraViewModel(
    override val scanner: HealthInsuranceCardScanner
) : ViewModel(), IHealthInsuranceCardCameraView.ViewModel, Router by RouterImpl() {

    override val cameraOpened = MutableStateFlow(false)
    /**
     * Only set to true, when a result leads to navigation; nothing in this class sets it back to
     * false.
     */
    override val stopNewFrames = MutableStateFlow(false)
    override val flash = MutableStateFlow(false)



    /**
     * Marks the camera closed for observers of cameraOpened.
     */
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

    /**
     * Runs for each frame result that the scanner reports; both branches that act on the result
     * end in a navigation.
     */
    override fun healthInsuranceCardScanned(result: FrameHandlerResult<HealthInsuranceCardRecognitionResult, SdkLicenseError>) {
        viewModelScope.launch {
            when (result) {
                is FrameHandlerResult.Success -> {
                    // A success with a null value, or with any status other than SUCCESS, is
                    // ignored, so no state changes and scanning continues.
                    result.value?.let {
                        if (it.status == HealthInsuranceCardDetectionStatus.SUCCESS) {

                            // The stop flag is set before the scanned event is sent, matching the
                            // failure branch.
                            stopNewFrames.value = true
                            navigate(
                                EhicNavigationEvent.HealthInsuranceCardScanned(
                                    healthInsuranceCardRecognitionResult = it
                                )
                            )
                        }
                    }
                }
                is FrameHandlerResult.Failure -> {
                    // Frames stop, so the failure is reported once.
                    stopNewFrames.value = true
                    navigate(CommonNavigationEvent.InvalidLicense)
                }
            }
        }
    }

    /**
     * Sets flash directly, unlike onFlashClicked, which toggles the current value.
     */
    fun setFlashEnabled(flashEnabled: Boolean) {
        flash.value = flashEnabled
    }
}
