/*
 * Defines how the generic document camera view and its view model connect. The view is handed its
 * view model, a permission view model, the orientation mode and the camera module. From the view
 * model it reads the recognizer and the camera, frame and flash states to observe. Recognition
 * outcomes go back through documentScanned, as frame handler results typed with
 * GenericDocumentRecognitionResult and SdkLicenseError. The accepted types and the sharpness
 * factor are passed in through setters.
 */
package io.gallero.sdk.ui.view.genericdocument

import io.gallero.genericdocument.entity.RootDocumentType
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.genericdocument.GenericDocumentRecognitionResult
import io.gallero.sdk.genericdocument.GenericDocumentRecognizer
import io.gallero.sdk.ui.view.base.IPermissionViewModel
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface IGenericDocumentCameraView {
    fun attachViewModel(viewModel: ViewModel)
    fun attachPermissionViewModel(viewModel: IPermissionViewModel)
    fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode)
    fun setCameraModule(cameraModule: CameraModule)

    interface ViewModel {
        val scanner: GenericDocumentRecognizer
        val cameraOpened: StateFlow<Boolean>
        val stopNewFrames: Flow<Boolean>
        val flash: StateFlow<Boolean>
        fun onActivateCameraPermission()
        fun onCancelClicked()
        fun onFlashClicked()
        fun documentScanned(result: FrameHandlerResult<GenericDocumentRecognitionResult, SdkLicenseError>)
        fun setAcceptedDocumentTypes(documentTypes: List<RootDocumentType>)
        fun setSharpnessAcceptanceFactor(sharpnessAcceptanceFactor: Float)
    }
}
