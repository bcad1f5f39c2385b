package io.gallero.sdk.ui.view.camera

import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.camera.CaptureInfo
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.process.ImageFilterType
import io.gallero.sdk.ui.view.base.IPermissionViewModel
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Contract for a camera view that renders the state of an attached ViewModel.
 */
interface ICameraView {

    /**
     * Permission handling is attached through its own view model, separate from attachViewModel.
     */
    fun attachPermissionViewModel(viewModel: IPermissionViewModel)
    fun attachViewModel(viewModel: ViewModel)

    /**
     * Sets the camera module to be used in the CameraView
     */
    fun setCameraModule(cameraModule: CameraModule)

    /**
     * See [CameraOrientationMode] for more information about specific modes
     */
    fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode)


    fun setCameraPreviewMode(cameraPreviewMode: CameraPreviewMode)

    /**
     * State is exposed as StateFlow, so a view attaching late still reads each current value.
     */
    interface ViewModel {
        val scanner: ContourDetector

        /**
         * Emits current snapped page list
         */
        val snappedPages: StateFlow<List<Page>>

        /**
         * Emits current snapped pages count
         */
        val snappedPagesCount: StateFlow<Int>

        /**
         * Emits the current auto-snapping enabled value
         */
        val autoSnapping: StateFlow<Boolean>

        /**
         * Emits the current multi-page enabled value
         */
        val multiPage: StateFlow<Boolean>

        /**
         * Emits the camera's current preview flash status
         */
        val flash: StateFlow<Boolean>

        /**
         * Indicates whether the scanner is currently in the state of processing the just snapped frame
         */
        val pictureProcessing: StateFlow<Boolean>
        val imageFilterType: StateFlow<ImageFilterType?>
        val stopNewFrames: StateFlow<Boolean>

        /**
         * Emits event when a picture should be snapped
         */
        val snapEvent: SharedFlow<Unit>

        /**
         * Emits the shutter sound status
         */
        val shutterSoundEnabled: StateFlow<Boolean>
        val cameraOpened: StateFlow<Boolean>
        // Null until set: applyAutosnapSensitivity then skips the update.
        val autosnapSensitivity: StateFlow<Float?>
        val ignoreBadAspectRatio: StateFlow<Boolean>

        /**
         * Should be called when camera preview was successfully started
         */
        fun onCameraOpened()
        // Receives the captured image bytes together with their CaptureInfo.
        fun pageSnapped(image: ByteArray, captureInfo: CaptureInfo)
        fun onAutoSnappingClicked()

        /**
         * Will be called if other components are going to handle snapped pages
         */
        fun onFinishCurrentState()


        /**
         * Will be called if a Save button was clicked
         */
        fun onSavePagesClicked()
        fun onMultiPageClicked()
        fun onFlashClicked()
        fun onCancelClicked()
        fun onLicenseInvalid()

        /**
         * If the value is not null, then Hardware button events handling is enabled
         */
        var hardwareButtonKeyCode: Int?

        /**
         * true - shutter button is hidden
         * false - shutter button is visible
         */
        var shutterButtonHidden: Boolean
        // Write path for the read-only ignoreBadAspectRatio flow declared above.
        fun setIgnoreBadAspectRatio(ignoreBadAspectRatio: Boolean)
    }
}
