package io.gallero.sdk.ui.view.barcode.configuration

import io.gallero.sdk.barcode.entity.BarcodeDocumentFormat
import io.gallero.sdk.barcode.entity.BarcodeFormat
import io.gallero.sdk.barcode.entity.EngineMode
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.camera.ZoomRange
import io.gallero.sdk.ui.camera.FinderAspectRatio
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import java.io.Serializable

/**
 * Barcode configuration for setting different options of the Barcode Scanner UI view.
 */

open class BarcodeScannerConfiguration {
    /**
     * Holds only the options a setter has been called for; an option never set has no key here.
     * Each setter overwrites its key, so the last call for an option wins. Values must be
     * Serializable, which is why the list setters take ArrayList rather than List.
     */
    protected val configuration: MutableMap<String, Serializable>

    /**
     * The map starts empty, so a fresh configuration carries no options at all.
     */
    init {
        configuration = HashMap()
    }
    /**
     * Returns the custom configuration hash map
     * @return custom configuration as HashMap<String, Serializable>
     * */
    val barcodeCameraConfiguration: Map<String, Serializable>
        get() = configuration
    /**
     * Sets barcode filter
     * @param barcodeFilter: a custom barcode filter that implements IBarcodeFilter
     * @see IBarcodeFilter
     * */

    fun setBarcodeFilter(barcodeFilter: IBarcodeFilter) {
        // The filter is stored as the map value itself. This works only because IBarcodeFilter
        // extends Serializable, so anything the implementation holds must be serializable too.
        configuration[BarcodeScannerConfigurationParams.BARCODE_FILTER.key] = barcodeFilter
    }

    /**
     * Sets barcode formats
     * @param barcodeFormat: List of BarcodeFormats to accept
     * @see BarcodeFormat
     * */

    fun setBarcodeFormatsFilter(barcodeFormat: ArrayList<BarcodeFormat>) {
        // The list is stored as given, not copied. Adding to or removing from it after this call
        // changes what the map holds.
        configuration[BarcodeScannerConfigurationParams.BARCODE_FORMATS_FILTER.key] = barcodeFormat
    }

    /**
     * Sets accepted document formats.
     * @param documentFormats: List of document formats that should be accepted
     * @see BarcodeDocumentFormat
     * */

    fun setAcceptedDocumentFormats(documentFormats: ArrayList<BarcodeDocumentFormat>) {
        // Stored as given, like the formats list. Per ACCEPTED_DOCUMENT_FORMATS, an empty list
        // accepts barcodes from all document formats rather than none.
        configuration[BarcodeScannerConfigurationParams.ACCEPTED_DOCUMENT_FORMATS.key] = documentFormats
    }
    /**
     * Sets engine mode
     * @param engineMode: engine mode of the detection
     * @see EngineMode
     * */

    fun setEngineMode(engineMode: EngineMode) {
        configuration[BarcodeScannerConfigurationParams.ENGINE_MODE.key] = engineMode
    }
    /**
     * Sets delay after focus complete
     * @param delay: Time in ms to wait before consider the camera focus to be completed
     * Ensures that given amount of time has passed since the last camera focus-complete event before considering
     * that the camera has finished focusing, which guarantees that the image will be sufficiently contrast.
     * */

    fun setDelayAfterFocusCompleteMs(delay: Long) {
        // Boxed as a Long value. Per DELAY_AFTER_FOCUS_COMPLETE_MS, a negative delay selects a
        // default delay instead of meaning no wait.
        configuration[BarcodeScannerConfigurationParams.DELAY_AFTER_FOCUS_COMPLETE_MS.key] = delay
    }

    /**
     * Sets barcode-image-generation type for recognized barcode images (in barcode results).
     * @param imageType: type of the barcode image which will be generated from recognized barcode
     * @see BarcodeImageGenerationType
     * */

    fun setBarcodeImageGenerationType(imageType: BarcodeImageGenerationType) {
        configuration[BarcodeScannerConfigurationParams.BARCODE_IMAGE_GENERATION_TYPE.key] = imageType
    }

    /**
     * Sets flash mode On/Off
     * @param flashEnabled: if true turns on the flash module (flash is turned on only if present on the device)
     * */

    fun setFlashEnabled(flashEnabled: Boolean) {
        configuration[BarcodeScannerConfigurationParams.FLASH_ENABLED.key] = flashEnabled
    }

    /**
     * Sets orientations mode.
     * @param cameraOrientationMode: Mode of the orientation between portrait and landscape.
     * @see CameraOrientationMode
     * */

    fun setOrientationLockMode(cameraOrientationMode: CameraOrientationMode) {
        configuration[BarcodeScannerConfigurationParams.ORIENTATION_LOCK_MODE.key] = cameraOrientationMode
    }

    /**
     * Sets success beep On/Off
     * @param successBeepEnabled: if true plays success beep sound
     * */

    fun setSuccessBeepEnabled(successBeepEnabled: Boolean) {
        configuration[BarcodeScannerConfigurationParams.SUCCESS_BEEP_ENABLED.key] = successBeepEnabled
    }

    /**
     * Sets camera module
     * @param cameraModule: Defines default or hi-resolution camera to be used
     * @see CameraModule
     * */

    fun setCameraModule(cameraModule: CameraModule) {
        configuration[BarcodeScannerConfigurationParams.CAMERA_MODULE.key] = cameraModule
    }

    /**
     * Sets camera preview mode as FIT_IN or FILL_IN
     * @param cameraPreviewMode: Preview mode of the camera
     * @see CameraPreviewMode
     * */

    fun setCameraPreviewMode(cameraPreviewMode: CameraPreviewMode) {
        configuration[BarcodeScannerConfigurationParams.CAMERA_PREVIEW_MODE.key] = cameraPreviewMode
    }
    /**
     * Sets camera zoom factor.
     * @param zoomFactor: zoom factor of camera zoom
     * */

    fun setCameraZoomFactor(zoomFactor: Float) {
        // Stored as a Float. This class does not check it against the range given to
        // setCameraZoomRange.
        configuration[BarcodeScannerConfigurationParams.CAMERA_ZOOM_FACTOR.key] = zoomFactor
    }

    /**
     * Sets allowed zoom range of rear camera
     * @param zoomRange
     * */

    fun setCameraZoomRange(zoomRange: ZoomRange) {
        configuration[BarcodeScannerConfigurationParams.CAMERA_ZOOM_RANGE.key] = zoomRange
    }
    /**
     * Locks camera at its current closest focus distance so that autofocus isn't able to focus
     * any closer than the current focus distance
     * */

    fun setMinFocusDistanceLock(lock: Boolean) {
        configuration[BarcodeScannerConfigurationParams.LOCK_MIN_FOCUS_DISTANCE.key] = lock
    }

    /**
     * Sets the background color for the top bar of the Barcode Scanner screen
     * @param topBarBackgroundColor: color of the top bar
     * */
    fun setTopBarBackgroundColor(topBarBackgroundColor: Int) {
        configuration[BarcodeScannerConfigurationParams.TOP_BAR_BACKGROUND_COLOR.key] = topBarBackgroundColor
    }

    /**
     * Sets the color for the buttons on the top bar Barcode Scanner screen
     * @param topBarButtonsColor: color of the buttons
     * */
    fun setTopBarButtonsColor(topBarButtonsColor: Int) {
        configuration[BarcodeScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR.key] = topBarButtonsColor
    }
    /**
     * Sets the inactive color for the buttons on the top bar Barcode Scanner screen
     * @param topBarButtonsInactiveColor: inactive color of the buttons on the top bar
     * */
    fun setTopBarButtonsInactiveColor(topBarButtonsInactiveColor: Int) {
        configuration[BarcodeScannerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key] = topBarButtonsInactiveColor
    }
    /**
     * Sets the finder overlay color
     * @param cameraOverlayColor: color of the overlay
     * */

    fun setCameraOverlayColor(cameraOverlayColor: Int) {
        configuration[BarcodeScannerConfigurationParams.CAMERA_OVERLAY_COLOR.key] = cameraOverlayColor
    }
    /**
     * Sets the finder line width
     * @param finderLineWidth: line width of the finder
     * */

    fun setFinderLineWidth(finderLineWidth: Int) {
        configuration[BarcodeScannerConfigurationParams.FINDER_LINE_WIDTH.key] = finderLineWidth
    }
    /**
     * Sets the expected aspect ratio of the finder element.
     * @param finderAspectRatio: aspect ratio of the finder
     * */

    fun setFinderAspectRatio(finderAspectRatio: FinderAspectRatio) {
        configuration[BarcodeScannerConfigurationParams.FINDER_ASPECT_RATIO.key] = finderAspectRatio
    }
    /**
     * Sets the color of the finder line.
     * @param finderLineColor: color of the finder line
     * */

    fun setFinderLineColor(finderLineColor: Int) {
        configuration[BarcodeScannerConfigurationParams.FINDER_LINE_COLOR.key] = finderLineColor
    }

    /**
     * Sets the text hint color.
     * @param finderTextHintColor: color of the finder text hint
     * */
    fun setFinderTextHintColor(finderTextHintColor: Int) {
        configuration[BarcodeScannerConfigurationParams.FINDER_TEXT_HINT_COLOR.key] = finderTextHintColor
    }

    /**
     * Sets the cancel button title
     * @param cancelButtonTitle: title of the cancel button
     * */
    fun setCancelButtonTitle(cancelButtonTitle: String) {
        // The key for this option is "CancelButtonTitle", with a capital first letter, unlike most
        // keys. Anything reading the map must use the enum's key rather than a retyped string.
        configuration[BarcodeScannerConfigurationParams.CANCEL_BUTTON_TITLE.key] = cancelButtonTitle
    }

    /**
     * Sets the cancel button icon
     * @param cancelButtonIcon: drawable id of the cancel button icon
     * */
    fun setCancelButtonIcon(cancelButtonIcon: Int) {
        // Expects a drawable resource id, not a color, even though both are Int.
        configuration[BarcodeScannerConfigurationParams.CANCEL_BUTTON_ICON.key] = cancelButtonIcon
    }

    /**
     * Sets the finder text hint
     * @param finderTextHint: text hint of the finder
     */
    fun setFinderTextHint(finderTextHint: String) {
        configuration[BarcodeScannerConfigurationParams.FINDER_TEXT_HINT.key] = finderTextHint
    }
    /**
     * Sets text on the camera explanation screen
     * @param enableCameraExplanationText: explanation text for the camera module
     */
    fun setEnableCameraExplanationText(enableCameraExplanationText: String) {
        configuration[BarcodeScannerConfigurationParams.ENABLE_CAMERA_EXPLANATION_TEXT.key] = enableCameraExplanationText
    }

    /**
     * Sets button title on the camera explanation screen
     * @param enableCameraButtonTitle: button title of the camera module on the explanation screen
     */
    fun setEnableCameraButtonTitle(enableCameraButtonTitle: String) {
        configuration[BarcodeScannerConfigurationParams.ENABLE_CAMERA_BUTTON_TITLE.key] = enableCameraButtonTitle
    }


    /**
     * Stored like the other flags. Whether button titles show in capitals depends on whoever reads
     * "useButtonsAllCaps".
     */
    fun setUseButtonsAllCaps(allCaps: Boolean) {
        configuration[BarcodeScannerConfigurationParams.USE_BUTTONS_ALL_CAPS.key] = allCaps
    }

    /**
     * Set up a timeout (in seconds) for automatic cancellation.
     * If timeout > 0 and no barcode is detected within the given amount of time, then automatic cancellation is triggered
     * and the result will be null.
     * @param seconds: timeout in seconds
     */
    fun setAutoCancelTimeout(seconds: Int) {
        // Per AUTO_CANCEL_TIMEOUT, only a value above zero enables auto-cancel. When it fires, the
        // result is null.
        configuration[BarcodeScannerConfigurationParams.AUTO_CANCEL_TIMEOUT.key] = seconds
    }

    /**
     * Copies seven fields into separate top-level keys instead of storing the object, so
     * BarcodeScannerAdditionalConfiguration itself never enters the map. Every call overwrites all
     * seven keys, including ones the caller left at their defaults. Values are read now:
     * reassigning a field of additionalConfiguration afterwards does not update this map.
     */
    fun setAdditionalDetectionParameters(additionalConfiguration: BarcodeScannerAdditionalConfiguration) {
        configuration[BarcodeScannerConfigurationParams.MINIMUM_TEXT_LENGTH.key] = additionalConfiguration.minimumTextLength

        configuration[BarcodeScannerConfigurationParams.MAXIMUM_TEXT_LENGTH.key] = additionalConfiguration.maximumTextLength

        configuration[BarcodeScannerConfigurationParams.MINIMUM_1D_QUIET_ZONE_SIZE.key] = additionalConfiguration.minimum1DQuietZoneSize

        configuration[BarcodeScannerConfigurationParams.GS1_DECODING_ENABLED.key] = additionalConfiguration.gs1DecodingEnabled

        configuration[BarcodeScannerConfigurationParams.MSI_PLESSEY_CHECKSUM_ALGORITHMS.key] = additionalConfiguration.msiPlesseyChecksumAlgorithms

        configuration[BarcodeScannerConfigurationParams.STRIP_CHECK_DIGITS.key] = additionalConfiguration.stripCheckDigits

        configuration[BarcodeScannerConfigurationParams.LOW_POWER_MODE.key] = additionalConfiguration.lowPowerMode
    }
}
