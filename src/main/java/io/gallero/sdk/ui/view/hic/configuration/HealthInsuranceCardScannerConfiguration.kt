package io.gallero.sdk.ui.view.hic.configuration

import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode

import java.io.Serializable
import java.util.HashMap

/**
 *  Health insurance card scanner configuration: flash, orientation, colours and texts of the screen.
 */
class HealthInsuranceCardScannerConfiguration {

    /**
     *  Map of String to Serializable, one entry per setter called.
     */
    val hicCameraConfiguration: MutableMap<String, Serializable> = HashMap()

    /**
     * Set to true if the camera flash is to be on at the start.
     */
    fun setFlashEnabled(flashEnabled: Boolean) {
        hicCameraConfiguration[HealthInsuranceCardScannerConfigurationParams.FLASH_ENABLED.key] = flashEnabled
    }

    /**
     * Sets the orientation lock mode of the camera.
     */
    fun setOrientationLockMode(cameraOrientationMode: CameraOrientationMode) {
        hicCameraConfiguration[HealthInsuranceCardScannerConfigurationParams.ORIENTATION_LOCK_MODE.key] = cameraOrientationMode
    }

    /**
     * Set preferred CameraModule.
     */
    fun setCameraModule(cameraModule: CameraModule) {
        hicCameraConfiguration[HealthInsuranceCardScannerConfigurationParams.CAMERA_MODULE.key] = cameraModule
    }

    /**
     * Set preferred CameraPreviewMode.
     */
    fun setCameraPreviewMode(cameraPreviewMode: CameraPreviewMode) {
        hicCameraConfiguration[HealthInsuranceCardScannerConfigurationParams.CAMERA_PREVIEW_MODE.key] = cameraPreviewMode
    }

    /**
     * Set top bar background color.
     */
    fun setTopBarBackgroundColor(topBarBackgroundColor: Int) {
        hicCameraConfiguration[HealthInsuranceCardScannerConfigurationParams.TOP_BAR_BACKGROUND_COLOR.key] = topBarBackgroundColor
    }

    /**
     * Set top bar buttons color.
     */
    fun setTopBarButtonsColor(topBarButtonsColor: Int) {
        hicCameraConfiguration[HealthInsuranceCardScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR.key] = topBarButtonsColor
    }

    /**
     * Background clouding color.
     */
    fun setCameraOverlayColor(cameraOverlayColor: Int) {
        hicCameraConfiguration[HealthInsuranceCardScannerConfigurationParams.CAMERA_OVERLAY_COLOR.key] = cameraOverlayColor
    }

    /**
     * Finder stroke color.
     */
    fun setFinderLineColor(finderLineColor: Int) {
        hicCameraConfiguration[HealthInsuranceCardScannerConfigurationParams.FINDER_LINE_COLOR.key] = finderLineColor
    }

    /**
     * Finder line width.
     */
    fun setFinderLineWidth(finderLineWidth: Int) {
        hicCameraConfiguration[HealthInsuranceCardScannerConfigurationParams.FINDER_LINE_WIDTH.key] = finderLineWidth
    }

    /**
     * Color of the text above the finder.
     */
    fun setFinderTextHintColor(finderTextHintColor: Int) {
        hicCameraConfiguration[HealthInsuranceCardScannerConfigurationParams.FINDER_TEXT_HINT_COLOR.key] = finderTextHintColor
    }

    /**
     * Text of the hint above the finder, shown until a card is seen.
     */
    fun setFinderTextHint(finderTextHint: String) {
        hicCameraConfiguration[HealthInsuranceCardScannerConfigurationParams.FINDER_TEXT_HINT.key] = finderTextHint
    }

    /**
     * Hint shown when no card is found.
     */
    fun setDetectionStatusFailedDetectionText(text: String) {
        hicCameraConfiguration[HealthInsuranceCardScannerConfigurationParams.DETECTION_STATUS_FAILED_DETECTION_TEXT.key] = text
    }

    /**
     * Hint shown when a card is found but not read completely.
     */
    fun setDetectionStatusFailedValidationText(text: String) {
        hicCameraConfiguration[HealthInsuranceCardScannerConfigurationParams.DETECTION_STATUS_FAILED_VALIDATION_TEXT.key] = text
    }

    /**
     * Hint shown when the card is read.
     */
    fun setDetectionStatusSuccessText(text: String) {
        hicCameraConfiguration[HealthInsuranceCardScannerConfigurationParams.DETECTION_STATUS_SUCCESS_TEXT.key] = text
    }

    /**
     * Text of the Cancel button.
     */
    fun setCancelButtonTitle(cancelButtonTitle: String) {
        hicCameraConfiguration[HealthInsuranceCardScannerConfigurationParams.CANCEL_BUTTON_TITLE.key] = cancelButtonTitle
    }

    /**
     * Icon of the Cancel button.
     */
    fun setCancelButtonIcon(cancelButtonIcon: Int) {
        hicCameraConfiguration[HealthInsuranceCardScannerConfigurationParams.CANCEL_BUTTON_ICON.key] = cancelButtonIcon
    }

    /**
     * Text explaining that the camera needs the permission. Shown only if it was denied.
     */
    fun setEnableCameraExplanationText(enableCameraExplanationText: String) {
        hicCameraConfiguration[HealthInsuranceCardScannerConfigurationParams.ENABLE_CAMERA_EXPLANATION_TEXT.key] = enableCameraExplanationText
    }

    /**
     * Text of the button that asks for the camera permission again.
     */
    fun setEnableCameraButtonTitle(enableCameraButtonTitle: String) {
        hicCameraConfiguration[HealthInsuranceCardScannerConfigurationParams.ENABLE_CAMERA_BUTTON_TITLE.key] = enableCameraButtonTitle
    }

    /**
     * Set true to make the buttons' texts all caps.
     */
    fun setUseButtonsAllCaps(allCaps: Boolean) {
        hicCameraConfiguration[HealthInsuranceCardScannerConfigurationParams.USE_BUTTONS_ALL_CAPS.key] = allCaps
    }
}
