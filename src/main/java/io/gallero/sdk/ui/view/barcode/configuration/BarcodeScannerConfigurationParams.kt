package io.gallero.sdk.ui.view.barcode.configuration

/**
 * Each key string is the map key used by BarcodeScannerConfiguration. Keys must stay unique,
 * because two constants sharing a string would overwrite each other's value. Renaming a string,
 * including its letter case, changes what a reader of the map has to look up. For example,
 * "CancelButtonTitle" and "cancelButtonTitle" are different keys.
 */
enum class BarcodeScannerConfigurationParams(val key: String) {
    /**
     * Custom Barcode filter for giving criteria of barcode filter.
     * It should implement acceptsBarcode and shouldAdd of IBarcodeFilter.
     * */

    BARCODE_FILTER("barcodeFilter"),

    /**
     * Barcode formats (List<>) to require.
     * Will only accept barcode results for formats provided in this set.
     * @return the set of barcode formats which will be accepted.
     * */

    BARCODE_FORMATS_FILTER("barcodeFormatsFilter"),

    /**
     * Accepted document formats (List<>).
     * Will only accept barcode results for document formats provided in this set.
     * Barcodes which don't belong to any of these formats will be dropped.
     * An empty format-list implies that barcodes from all formats will be accepted.
     * @return the set of barcode document-formats which will be accepted.
     * */

    ACCEPTED_DOCUMENT_FORMATS("acceptedDocumentFormats"),

    /**
     * Mode of barcode engine.
     * Fast mode is optimized for speed and provides best results for certain barcode types with a larger code size.
     * Standard mode is optimized for all supported barcode types, still considering quality of the results.
     * Advanced mode is using some additional analyzers to improve the quality for difficult barcodes.
     * All modes contain DataMatrix and QR code analysis.
     * */

    ENGINE_MODE("engineMode"),

    /**
     * Time in ms to wait before considering the camera focus to be complete.
     * Will wait for the autofocus to "settle" to the given focused state before
     * consider the camera to be done focusing. This will ensure that the focus is not racing (search) scenarios, so that
     * we are sure to have a sharp image on the decoding thread.
     * If < 0, a default delay after focus-complete is used.
     * @return <code>millis</code> Time in ms to wait before considering the camera focus to be complete.
     */

    DELAY_AFTER_FOCUS_COMPLETE_MS("delayAfterFocusCompleteMs"),

    /**
     * Type of the barcode image which will be generated from recognized barcode.
     * @see BarcodeImageGenerationType
     */

    BARCODE_IMAGE_GENERATION_TYPE("barcodeImageGenerationType"),

    /**
     * Turns on flash module.
     */

    FLASH_ENABLED("flashEnabled"),

    /**
     * Orientation lock mode for the camera module.
     * @see CameraOrientationMode
     */

    ORIENTATION_LOCK_MODE("orientationLockMode"),

    /**
     * Play success beep if barcode has been recognized.
     */

    SUCCESS_BEEP_ENABLED("successBeepEnabled"),

    /**
     * Used for camera preview mode.
     * If it FILL_IN, the camera preview will fill the entire
     * surface view.
     * If FIT_IN, the camera preview will fit in the surface view
     * with a letter box around it.
     */

    CAMERA_PREVIEW_MODE("cameraPreviewMode"),

    /**
     * Defines default or hi-resolution camera to be used as the module.
     * In High resolution mode, will try to fetch best resolution of the detected camera.
     * @see CameraModule
     * @see CameraPreviewMode
     */

    CAMERA_MODULE("cameraModule"),

    /**
     * Set camera zoom factor
     */

    CAMERA_ZOOM_FACTOR("cameraZoomFactor"),

    /**
     * Sets allowed zoom range of rear camera
     */

    CAMERA_ZOOM_RANGE("cameraZoomRange"),

    /**
     * Locks camera at it's current closest focus distance, so that autofocus isn't able to focus
     * any closer then the current focus distance.
     */

    LOCK_MIN_FOCUS_DISTANCE("lockMinFocusDistance"),

    /**
     * Set the background color for the top bar.
     */

    TOP_BAR_BACKGROUND_COLOR("topBarBackgroundColor"),

    /**
     * Set the color of the buttons on the top bar.
     */

    TOP_BAR_BUTTONS_COLOR("topBarButtonsColor"),

    /**
     * Set the color of the buttons on the top bar when they are in inactive state.
     */

    TOP_BAR_BUTTONS_INACTIVE_COLOR("topBarButtonsInactiveColor"),

    /**
     * Set the color of the scan screen overlay. Usually it is black with some transparency.
     */

    CAMERA_OVERLAY_COLOR("cameraOverlayColor"),

    /**
     * Sets the Expected Aspect Ratio of the finder element.
     */

    FINDER_ASPECT_RATIO("finderAspectRatio"),

    /**
     * The line width of the finder.
     */

    FINDER_LINE_WIDTH("finderLineWidth"),

    /**
     * The color of the finder line. Usually it contains alpha channel value to be transparent.
     */

    FINDER_LINE_COLOR("finderLineColor"),

    /**
     * The text hint color.
     */

    FINDER_TEXT_HINT_COLOR("finderTextHintColor"),

    /**
     * The title of the cancel button.
     */

    CANCEL_BUTTON_TITLE("CancelButtonTitle"),
    /**
     * The icon of the cancel button.
     */

    CANCEL_BUTTON_ICON("CancelButtonIcon"),

    /**
     * The text of the finder.
     */

     FINDER_TEXT_HINT("FinderTextHint"),

     /**
     * Sets text on the camera explanation screen.
     */

     ENABLE_CAMERA_EXPLANATION_TEXT("EnableCameraExplanationText"),

     /**
     * Sets button title on the camera explanation screen.
     */

     ENABLE_CAMERA_BUTTON_TITLE("EnableCameraButtonTitle"),

    /**
     *  Whether button titles are displayed in all capital letters
     */

    USE_BUTTONS_ALL_CAPS("useButtonsAllCaps"),

    /**
     * If timeout > 0 and no barcode are detected within the given amount of time, then automatic cancellation will be triggered
     * and result will be null.
     */

    AUTO_CANCEL_TIMEOUT("autoCancelTimeout"),

    /**
     * Sets the minimum amount of character for the Text scanner whitelist.
     */

    MINIMUM_TEXT_LENGTH("minimumTextLength"),

    /**
     * Sets the maximum amount of character for the Text scanner whitelist.
     */

    MAXIMUM_TEXT_LENGTH("maximumTextLength"),

    /**
     * Sets the minimum Quiet Zone Size for 1D Codes. Larger values indicate a larger safety to get
     * more accurate results
     */

    MINIMUM_1D_QUIET_ZONE_SIZE("minimum1DQuietZoneSize"),
    /**
     * Indicates whether GS1 barcode decoding should be taken into account.
     * If true, the standard barcode symbology is omitted if GS1 data is found.
     */

    GS1_DECODING_ENABLED("gs1DecodingEnabled"),
    /**
     * Sets the MSI-Plessey checksum algorithms to try to validate the barcode.
     * @see io.gallero.sdk.barcode.entity.MsiPlesseyChecksumAlgorithm
     */

    MSI_PLESSEY_CHECKSUM_ALGORITHMS("msiPlesseyChecksumAlgorithms"),
    /**
     * Indicates whether check digits should be stripped off when returning barcode result.
     * If true, then e.g. the Code 39 code text will not contain the check digit.
     *
     */

    STRIP_CHECK_DIGITS("stripCheckDigits"),
    /**
     * Indicates whether the barcode scanning algorithm should work in low power mode.
     * Low power mode is useful when the scanner is running for a longer time or when scanning a continuous sequence of barcodes which are typically very close
     * to each other.
     */
    LOW_POWER_MODE("lowPowerMode")
}
