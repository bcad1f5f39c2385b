/*
 * Links the multiple objects camera view to its view model. The view receives the view model
 * through attachViewModel and the permission handling through attachPermissionViewModel, and is
 * given its camera settings by the other setters. The view model exposes its state as StateFlows
 * for the view to observe, and offers methods that the view calls on user actions and on each
 * snapped picture.
 */
package io.gallero.sdk.ui.view.multiple_objects

import io.gallero.multipleobjectsscanner.MultipleObjectsDetector
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.camera.CaptureInfo
import io.gallero.sdk.ui.view.base.IPermissionViewModel
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import kotlinx.coroutines.flow.StateFlow

/** The contract between the multiple objects camera view and its view model. */
interface IMultipleObjectsCameraView {
    fun attachViewModel(viewModel: ViewModel)
    fun attachPermissionViewModel(viewModel: IPermissionViewModel)
    fun setCameraPreviewMode(cameraPreviewMode: CameraPreviewMode)
    fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode)
    fun setCameraModule(cameraModule: CameraModule)
    /**
     * Takes the format string for the save button's title.
     */
    fun setSaveButtonFormat(format: String)

    interface ViewModel {
        val scanner: MultipleObjectsDetector
        val cameraOpened: StateFlow<Boolean>
        val flash: StateFlow<Boolean>
        val batch: StateFlow<Boolean>
        val pictureProcessing: StateFlow<Boolean>
        val stopNewFrames: StateFlow<Boolean>
        val snappedObjectsCount: StateFlow<Int>
        // A plain mutable property rather than a flow, so the view reads and writes it directly
        // and no change is pushed to observers.
        var shutterSoundEnabled: Boolean

        fun onCancelClicked()
        fun onSaveClicked()
        fun onBatchModeClicked()
        fun onFlashClicked()
        // Receives a snapped picture as encoded bytes, with the capture's info.
        fun imageSnapped(image: ByteArray, captureInfo: CaptureInfo)
        fun setMultipleObjectsDetectorParams(params: MultipleObjectsDetector.Params)
    }
}
