/*
 * Defines the contract between the medical certificate camera view and its view model. The view is
 * given a view model, a permission view model, an orientation mode and a camera module. The view
 * model exposes the recognizer and flows for the camera state, hint text, flash, picture
 * processing, frame handling and the error dialog.
 */
package io.gallero.sdk.ui.view.mc

import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CaptureInfo
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.mcrecognizer.MedicalCertificateRecognizer
import io.gallero.sdk.mcrecognizer.entity.MedicalCertificateRecognizerResult
import io.gallero.sdk.ui.view.base.IPermissionViewModel
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface IMedicalCertificateRecognizerView {
    fun attachViewModel(viewModel: ViewModel)
    fun attachPermissionViewModel(viewModel: IPermissionViewModel)
    fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode)
    fun setCameraModule(cameraModule: CameraModule)

    interface ViewModel {
        val scanner: MedicalCertificateRecognizer
        val cameraOpened: StateFlow<Boolean>
        val hint: Flow<String>
        val flash: StateFlow<Boolean>
        val pictureProcessing: Flow<Boolean>
        val shouldProcessFrames: Flow<Boolean>
        val showErrorDialog: Flow<Boolean>
        fun onCancelClicked()
        fun onRetryClicked()
        fun onSnapping()
        fun onFlashClicked()
        // Takes a snapped picture's encoded bytes with its capture information, alongside onResult
        // for the results of single frames.
        fun medicalCertificateSnapped(image: ByteArray, captureInfo: CaptureInfo)
        fun onResult(result: FrameHandlerResult<MedicalCertificateRecognizerResult, SdkLicenseError>)
    }
}
