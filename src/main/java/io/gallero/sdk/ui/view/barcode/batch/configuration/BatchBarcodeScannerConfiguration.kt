/*
 * Collects the batch scanner's list options into the inherited configuration. Each setter writes
 * one value, as given and unchecked, under the key of its BatchBarcodeScannerConfigurationParams
 * entry. All of those entries have batch keys of their own, so the values never land under a
 * barcode camera key.
 */
package io.gallero.sdk.ui.view.barcode.batch.configuration

import io.gallero.sdk.ui.view.barcode.batch.configuration.BatchBarcodeScannerConfigurationParams.*
import io.gallero.sdk.ui.view.barcode.configuration.BarcodeScannerConfiguration

/**
 * The batch barcode scanner's configuration: the barcode camera's options, and those of the list
 * of scanned barcodes.
 */
class BatchBarcodeScannerConfiguration : BarcodeScannerConfiguration() {

    fun setClearButtonTitle(title: String) {
        configuration[CLEAR_BUTTON_TITLE.key] = title
    }

    fun setNoBarcodeTitle(title: String) {
        configuration[NO_BARCODE_TITLE.key] = title
    }

    fun setSubmitButtonTitle(title: String) {
        configuration[SUBMIT_BUTTON_TITLE.key] = title
    }

    /**
     * Colours are stored as the Int passed, with no conversion.
     */
    fun setDetailsBackgroundColor(color: Int) {
        configuration[DETAILS_BACKGROUND_COLOR.key] = color
    }

    fun setDetailsPrimaryColor(color: Int) {
        configuration[DETAILS_PRIMARY_COLOR.key] = color
    }

    fun setDetailsActionColor(color: Int) {
        configuration[DETAILS_ACTION_COLOR.key] = color
    }

    /** A format of the count, such as "%d codes". */
    fun setBarcodesCountText(text: String) {
        // The format text is stored as given. Its placeholder is not checked here.
        configuration[BARCODES_COUNT_TEXT.key] = text
    }

    fun setBarcodesCountTextColor(color: Int) {
        configuration[BARCODES_COUNT_TEXT_COLOR.key] = color
    }

    fun setFetchingStateText(text: String) {
        configuration[FETCHING_STATE_TEXT.key] = text
    }

    /**
     * Stored as a Long. Zero or a negative value goes in unchanged, since nothing checks the
     * range.
     */
    fun setSuccessfulDetectionInterval(milliseconds: Long) {
        configuration[SUCCESSFUL_DETECTION_INTERVAL.key] = milliseconds
    }
}
