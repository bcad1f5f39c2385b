/*
 * Defines how the text data camera view and its view model connect. The view is given its view
 * model, a permission view model, the orientation mode and the camera module. From the view model
 * it reads the recognizer and the camera, flash, frame and current step states. Recognition
 * outcomes come back through genericTextScanned, and the cancel and flash buttons report through
 * their own callbacks.
 */
package io.gallero.sdk.ui.view.generictext

import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.generictext.GenericTextRecognitionResult
import io.gallero.sdk.generictext.GenericTextRecognizer
import io.gallero.sdk.ui.view.base.IPermissionViewModel
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.generictext.entity.TextDataScannerStep
import kotlinx.coroutines.flow.StateFlow

/** The contract between the text data camera view and its view model. */
interface ITextDataCameraView {
    fun attachViewModel(viewModel: ViewModel)
    fun attachPermissionViewModel(viewModel: IPermissionViewModel)
    fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode)
    fun setCameraModule(cameraModule: CameraModule)

    interface ViewModel {
        val scanner: GenericTextRecognizer
        val cameraOpened: StateFlow<Boolean>
        val flash: StateFlow<Boolean>
        val stopNewFrames: StateFlow<Boolean>
        val currentStep: StateFlow<TextDataScannerStep>

        fun onCancelClicked()
        fun onFlashClicked()
        fun genericTextScanned(result: FrameHandlerResult<GenericTextRecognitionResult, SdkLicenseError>)
    }
}
