/*
 * Defines the MRZ camera screen's contract. The view accepts a view model, a permission view
 * model, an orientation mode and a camera module. The view model exposes the MRZ scanner, the
 * camera, new-frame and flash state, and takes cancel, flash and scan events.
 */
package io.gallero.sdk.ui.view.mrz

import io.gallero.mrzscanner.model.MRZRecognitionResult
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.mrzscanner.MRZScanner
import io.gallero.sdk.ui.view.base.IPermissionViewModel
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface IMRZCameraView {
    fun attachViewModel(viewModel: ViewModel)
    fun attachPermissionViewModel(viewModel: IPermissionViewModel)
    fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode)
    fun setCameraModule(cameraModule: CameraModule)

    interface ViewModel {
        val scanner: MRZScanner
        val cameraOpened: StateFlow<Boolean>
        // Unlike cameraOpened and flash, this is a plain Flow rather than a StateFlow, so it has
        // no current value to read.
        val stopNewFrames: Flow<Boolean>
        val flash: StateFlow<Boolean>
        fun onCancelClicked()
        fun onFlashClicked()
        fun mrzCodeScanned(result: FrameHandlerResult<MRZRecognitionResult, SdkLicenseError>)
    }
}
