/*
 * Maps each batch scanner option to the string key it is stored under. Entries built with null
 * stand for a barcode camera option: their key is that of the BarcodeScannerConfigurationParams
 * constant with the same name, looked up with valueOf. Entries with a batch key use that key as it
 * stands. So every null entry's name must also exist in BarcodeScannerConfigurationParams.
 * Otherwise valueOf throws IllegalArgumentException when key or toBarcodeParam is read.
 */
package io.gallero.sdk.ui.view.barcode.batch.configuration

import io.gallero.sdk.ui.view.barcode.configuration.BarcodeScannerConfigurationParams

/**
 * The batch barcode scanner's options: every option of the barcode camera, under the barcode key
 * (isBarcodeParam), and the options of the batch list under their own keys.
 */
enum class BatchBarcodeScannerConfigurationParams(private val batchKey: String?) {
    /**
     * Each null entry must keep the same name as its barcode counterpart, since the match is by
     * name.
     */
    BARCODE_FILTER(null),
    BARCODE_FORMATS_FILTER(null),
    ACCEPTED_DOCUMENT_FORMATS(null),
    ENGINE_MODE(null),
    DELAY_AFTER_FOCUS_COMPLETE_MS(null),
    BARCODE_IMAGE_GENERATION_TYPE(null),
    FLASH_ENABLED(null),
    ORIENTATION_LOCK_MODE(null),
    SUCCESS_BEEP_ENABLED(null),
    CAMERA_PREVIEW_MODE(null),
    CAMERA_MODULE(null),
    CAMERA_ZOOM_FACTOR(null),
    CAMERA_ZOOM_RANGE(null),
    LOCK_MIN_FOCUS_DISTANCE(null),
    TOP_BAR_BACKGROUND_COLOR(null),
    TOP_BAR_BUTTONS_COLOR(null),
    TOP_BAR_BUTTONS_INACTIVE_COLOR(null),
    CAMERA_OVERLAY_COLOR(null),
    FINDER_ASPECT_RATIO(null),
    FINDER_LINE_WIDTH(null),
    FINDER_LINE_COLOR(null),
    FINDER_TEXT_HINT_COLOR(null),
    CANCEL_BUTTON_TITLE(null),
    CANCEL_BUTTON_ICON(null),
    FINDER_TEXT_HINT(null),
    ENABLE_CAMERA_EXPLANATION_TEXT(null),
    ENABLE_CAMERA_BUTTON_TITLE(null),
    USE_BUTTONS_ALL_CAPS(null),
    AUTO_CANCEL_TIMEOUT(null),
    MINIMUM_TEXT_LENGTH(null),
    MAXIMUM_TEXT_LENGTH(null),
    MINIMUM_1D_QUIET_ZONE_SIZE(null),
    GS1_DECODING_ENABLED(null),
    MSI_PLESSEY_CHECKSUM_ALGORITHMS(null),
    STRIP_CHECK_DIGITS(null),
    LOW_POWER_MODE(null),

    /**
     * These options belong to the batch list only. toBarcodeParam on them throws unless the
     * barcode enum happens to have a constant of that name.
     */
    CLEAR_BUTTON_TITLE("clearButtonTitle"),
    NO_BARCODE_TITLE("noBarcodeTitle"),
    SUBMIT_BUTTON_TITLE("submitButtonTitle"),
    DETAILS_BACKGROUND_COLOR("detailsBackgroundColor"),
    DETAILS_PRIMARY_COLOR("detailsPrimaryColor"),
    DETAILS_ACTION_COLOR("detailsActionColor"),
    BARCODES_COUNT_TEXT("barcodesCountText"),
    BARCODES_COUNT_TEXT_COLOR("barcodesCountTextColor"),
    FETCHING_STATE_TEXT("fetchingStateText"),
    /** Milliseconds between two detections that find barcodes. */
    SUCCESSFUL_DETECTION_INTERVAL("successfulDetectionInterval");

    /**
     * True exactly for the entries built with null.
     */
    val isBarcodeParam: Boolean
        get() = batchKey == null

    /**
     * For example, CLEAR_BUTTON_TITLE.key is "clearButtonTitle", while FLASH_ENABLED.key is
     * BarcodeScannerConfigurationParams.FLASH_ENABLED.key.
     */
    val key: String
        get() = batchKey ?: toBarcodeParam().key

    /**
     * The lookup is by the enum name alone.
     */
    fun toBarcodeParam(): BarcodeScannerConfigurationParams = BarcodeScannerConfigurationParams.valueOf(name)
}
