/*
 * Splits the licence plate camera screen into a view and a view model. The view takes a view
 * model, a permission view model, an orientation mode and a camera module. The view model exposes
 * the scanner and state flows for the camera being opened, stopping new frames, the flash and the
 * preview, and it takes the user's and the scanner's events.
 */
package io.gallero.sdk.ui.view.licenseplate

import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.licenseplate.LicensePlateScanResult
import io.gallero.sdk.licenseplate.LicensePlateScanner
import io.gallero.sdk.ui.view.base.IPermissionViewModel
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import kotlinx.coroutines.flow.StateFlow

/** The contract between the licence plate camera view and its view model. */
interface ILicensePlateCameraView {
    fun attachViewModel(viewModel: ViewModel)
    fun attachPermissionViewModel(viewModel: IPermissionViewModel)
    fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode)
    fun setCameraModule(cameraModule: CameraModule)

    interface ViewModel {
        val scanner: LicensePlateScanner
        val cameraOpened: StateFlow<Boolean>
        val stopNewFrames: StateFlow<Boolean>
        val flash: StateFlow<Boolean>
        val stopPreview: StateFlow<Boolean>

        fun onCancelClicked()
        fun onFlashClicked()
        // Takes a frame handler result typed by the plate scan result and the licence error.
        fun licensePlateScanned(result: FrameHandlerResult<LicensePlateScanResult, SdkLicenseError>)
        fun onResultConfirmationPending()
        fun onRestartScanning()
        fun onCleanRecognitionQueue()
    }
}
