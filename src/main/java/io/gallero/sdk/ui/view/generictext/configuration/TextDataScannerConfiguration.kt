/*
 * Collects the text data scanner's options in a map keyed by TextDataScannerConfigurationParams,
 * with one setter per key. A setter only stores its value, so a second call replaces the first,
 * and an option never set has no entry at all. The map's value type is Serializable, so the
 * compiler requires every setter's parameter type to be Serializable. Booleans and Ints are stored
 * boxed, and the language list as an Array<String>.
 */
package io.gallero.sdk.ui.view.generictext.configuration

import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.generictext.configuration.TextDataScannerConfigurationParams.*
import java.io.Serializable

/** The text data scanner's configuration: only the options set are in the map. */
class TextDataScannerConfiguration {

    /**
     * The property returns the same mutable map each time, so setter calls made after the map was
     * read still change that map.
     */
    val dataScannerConfiguration: MutableMap<String, Serializable> = HashMap()

    fun setFlashEnabled(value: Boolean) {
        dataScannerConfiguration[FLASH_ENABLED.key] = value
    }

    fun setOrientationLockMode(value: CameraOrientationMode) {
        dataScannerConfiguration[ORIENTATION_LOCK_MODE.key] = value
    }

    fun setCameraModule(value: CameraModule) {
        dataScannerConfiguration[CAMERA_MODULE.key] = value
    }

    fun setCameraPreviewMode(value: CameraPreviewMode) {
        dataScannerConfiguration[CAMERA_PREVIEW_MODE.key] = value
    }

    fun setTopBarBackgroundColor(value: Int) {
        dataScannerConfiguration[TOP_BAR_BACKGROUND_COLOR.key] = value
    }

    fun setTopBarButtonsColor(value: Int) {
        dataScannerConfiguration[TOP_BAR_BUTTONS_COLOR.key] = value
    }

    fun setTopBarButtonsInactiveColor(value: Int) {
        dataScannerConfiguration[TOP_BAR_BUTTONS_INACTIVE_COLOR.key] = value
    }

    fun setCameraOverlayColor(value: Int) {
        dataScannerConfiguration[CAMERA_OVERLAY_COLOR.key] = value
    }

    fun setFinderLineColor(value: Int) {
        dataScannerConfiguration[FINDER_LINE_COLOR.key] = value
    }

    fun setFinderTextHintColor(value: Int) {
        dataScannerConfiguration[FINDER_TEXT_HINT_COLOR.key] = value
    }

    fun setFinderLineWidth(value: Int) {
        dataScannerConfiguration[FINDER_LINE_WIDTH.key] = value
    }

    fun setCancelButtonTitle(value: String) {
        dataScannerConfiguration[CANCEL_BUTTON_TITLE.key] = value
    }

    fun setCancelButtonIcon(value: Int) {
        dataScannerConfiguration[CANCEL_BUTTON_ICON.key] = value
    }

    fun setEnableCameraExplanationText(value: String) {
        dataScannerConfiguration[ENABLE_CAMERA_EXPLANATION_TEXT.key] = value
    }

    fun setEnableCameraButtonTitle(value: String) {
        dataScannerConfiguration[ENABLE_CAMERA_BUTTON_TITLE.key] = value
    }

    fun setWordboxHighlightColor(value: Int) {
        dataScannerConfiguration[WORDBOX_HIGHLIGHT_COLOR.key] = value
    }

    fun setWordboxHighlightEnabled(value: Boolean) {
        dataScannerConfiguration[WORDBOX_HIGHLIGHT_ENABLED.key] = value
    }

    fun setMinimumNumberOfRequiredFramesWithEqualRecognitionResult(value: Int) {
        dataScannerConfiguration[MINIMUM_NUMBER_OF_REQUIRED_FRAMES_WITH_EQUAL_RECOGNITION_RESULT.key] = value
    }

    fun setMaximumNumberOfAccumulatedFrames(value: Int) {
        dataScannerConfiguration[MAXIMUM_NUMBER_OF_ACCUMULATED_FRAMES.key] = value
    }

    /**
     * The array itself is stored, not a copy, so changing its elements later also changes the
     * stored option.
     */
    fun setSupportedLanguages(value: Array<String>) {
        dataScannerConfiguration[SUPPORTED_LANGUAGES.key] = value
    }

    fun setOcrResolutionLimit(value: Int) {
        dataScannerConfiguration[OCR_RESOLUTION_LIMIT.key] = value
    }

    fun setUseButtonsAllCaps(value: Boolean) {
        dataScannerConfiguration[USE_BUTTONS_ALL_CAPS.key] = value
    }
}
