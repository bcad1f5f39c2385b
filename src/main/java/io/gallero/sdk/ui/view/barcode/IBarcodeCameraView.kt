/*
 * Defines the contract between a barcode camera view and the view model behind it. The activity
 * attaches the view models, and the view's setters tune the camera: zoom, module, orientation,
 * focus and the interval between successful detections. The view model exposes flash, autosnap,
 * frame-stopping and camera-open state as StateFlow values, along with the detector it uses. It
 * also takes camera events, such as snapped pages and per-frame results, plus filter and decoding
 * options for the scanner.
 */
package io.gallero.sdk.ui.view.barcode

import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.barcode.GalleroBarcodeDetector
import io.gallero.sdk.barcode.entity.BarcodeDocumentFormat
import io.gallero.sdk.barcode.entity.BarcodeFormat
import io.gallero.sdk.barcode.entity.BarcodeScanningResult
import io.gallero.sdk.barcode.entity.EngineMode
import io.gallero.sdk.barcode.entity.MSIPlesseyChecksumAlgorithm
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.camera.ZoomRange
import io.gallero.sdk.ui.view.barcode.configuration.IBarcodeFilter
import io.gallero.sdk.ui.view.base.IPermissionViewModel
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import java.util.EnumSet
import kotlinx.coroutines.flow.StateFlow

interface IBarcodeCameraView {
    fun attachViewModel(viewModel: ViewModel)
    fun attachPermissionViewModel(viewModel: IPermissionViewModel)
    fun setCameraZoomFactor(zoomFactor: Float)
    fun setCameraModule(cameraModule: CameraModule)
    fun setCameraZoomRange(zoomRange: ZoomRange)
    /**
     * The interval is given in milliseconds, as the parameter name states.
     */
    fun setSuccessfulDetectionInterval(detectionIntervalInMs: Long)
    fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode)
    fun lockMinFocusDistance(lockMinFocusDistance: Boolean)

    interface ViewModel {
        val flash: StateFlow<Boolean>
        val autosnapEnabled: StateFlow<Boolean>
        val stopNewFrames: StateFlow<Boolean>
        val cameraOpened: StateFlow<Boolean>
        val scanner: GalleroBarcodeDetector

        fun onFlashClicked()
        fun onCancelClicked()
        fun pageSnapped(image: ByteArray, imageOrientation: Int)
        fun setLowPowerMode(lowPowerMode: Boolean)
        fun setEngineMode(engineMode: EngineMode)
        fun setBarcodeFilter(barcodeFilter: IBarcodeFilter)
        // Each frame result holds either a scanning result or an SdkLicenseError, per the two type
        // arguments of FrameHandlerResult.
        fun barcodeScanned(result: FrameHandlerResult<BarcodeScanningResult, SdkLicenseError>)
        // The timeout is given in whole seconds.
        fun setAutoCancelTimeout(timeoutInSeconds: Int)
        fun setAutoStopOnSuccess(enabled: Boolean)

        fun setMinimumTextLength(minimumTextLength: Int)
        fun setMaximumTextLength(maximumTextLength: Int)
        fun setMinimum1DQuietZoneSize(minimum1DQuietZoneSize: Int)
        fun setBarcodeFormatsFilter(barcodeFormats: List<BarcodeFormat>)
        fun onCameraOpened()
        // Takes a set, so several checksum algorithms can be enabled at once.
        fun setMsiPlesseyChecksumAlgorithms(msiPlesseyChecksumAlgorithms: EnumSet<MSIPlesseyChecksumAlgorithm>)
        fun setAcceptedDocumentFormats(formats: List<BarcodeDocumentFormat>)
        fun setGs1DecodingEnabled(gs1DecodingEnabled: Boolean)
        fun setStripCheckDigits(stripCheckDigits: Boolean)
    }
}
