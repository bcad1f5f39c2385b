/*
 * Gathers document scanner settings in a map keyed by the string keys of
 * DocumentScannerConfigurationParams. Each public setter routes through set. The map is public and
 * mutable, so callers can read it to pass the settings on.
 */
package io.gallero.sdk.ui.view.camera.configuration

import io.gallero.sdk.process.ImageFilterType

/**
 * The document scanner's settings, each under its [DocumentScannerConfigurationParams] key. What
 * is not set keeps the screen's default.
 */
class DocumentScannerConfiguration {
    /**
     * Values are nullable, so a key present with null differs from an absent key.
     */
    val cameraConfiguration: HashMap<String, Any?> = hashMapOf()

    fun setAutoSnappingEnabled(enabled: Boolean) = set(DocumentScannerConfigurationParams.AUTO_SNAPPING_ENABLED, enabled)

    fun setMultiPageEnabled(enabled: Boolean) = set(DocumentScannerConfigurationParams.MULTI_PAGE_ENABLED, enabled)

    fun setMaxNumberOfPages(maxNumberOfPages: Int) = set(DocumentScannerConfigurationParams.MAX_NUMBER_OF_PAGES, maxNumberOfPages)

    fun setFlashEnabled(enabled: Boolean) = set(DocumentScannerConfigurationParams.FLASH_ENABLED, enabled)

    fun setImageFilterType(imageFilterType: ImageFilterType) = set(DocumentScannerConfigurationParams.IMAGE_FILTER_TYPE, imageFilterType)

    fun setCancelButtonTitle(title: String) = set(DocumentScannerConfigurationParams.CANCEL_BUTTON_TITLE, title)

    /**
     * Setting the same param again replaces its earlier value, since a HashMap keeps one value per
     * key.
     */
    private fun set(param: DocumentScannerConfigurationParams, value: Any?) {
        cameraConfiguration[param.key] = value
    }
}
