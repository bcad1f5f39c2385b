/*
 * Defines how the health insurance card camera view and its view model connect. The view is given
 * its view model, a permission view model, the orientation mode and the camera module, and it
 * observes the scanner and the camera, frame and flash states. Scan outcomes go back through
 * healthInsuranceCardScanned, typed with the card recognition result and SdkLicenseError.
 */
package io.gallero.sdk.ui.view.hic

import io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.hicscanner.HealthInsuranceCardScanner
import io.gallero.sdk.ui.view.base.IPermissionViewModel
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface IHealthInsuranceCardCameraView {
    fun attachViewModel(viewModel: ViewModel)
    fun attachPermissionViewModel(viewModel: IPermissionViewModel)
    fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode)
    fun setCameraModule(cameraModule: CameraModule)

    interface ViewModel {
        val scanner: HealthInsuranceCardScanner
        val cameraOpened: StateFlow<Boolean>
        val stopNewFrames: Flow<Boolean>
        val flash: StateFlow<Boolean>
        fun onCancelClicked()
        fun onFlashClicked()
        fun healthInsuranceCardScanned(result: FrameHandlerResult<HealthInsuranceCardRecognitionResult, SdkLicenseError>)
    }
}
