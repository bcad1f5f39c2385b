/*
 * Collects the license plate scanner's settings into a single string-keyed map of Serializable
 * values. Each setter stores one value under the key of one LicensePlateScannerConfigurationParams
 * entry. A later call for the same setting replaces the earlier value. Settings that are never set
 * have no entry. No setter validates, clamps or converts its argument.
 */
package io.gallero.sdk.ui.view.licenseplate.configuration

import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.licenseplate.LicensePlateScanStrategy
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.licenseplate.configuration.LicensePlateScannerConfigurationParams.*
import java.io.Serializable

/**
 * Setters may be called in any order and any number of times. The map holds only the last value
 * given for each key.
 */
class LicensePlateScannerConfiguration {

    /**
     * A HashMap keyed by the params' key strings. It is public and mutable, so callers can read it
     * or change it directly. Every value must be Serializable, so enum arguments such as
     * CameraModule compile here only if their types implement it. Primitives are stored boxed.
     */
    val licensePlateScannerConfiguration: MutableMap<String, Serializable> = HashMap()

    /**
     * True and false are both stored. Removing the key is the only way to clear it, and no setter
     * does that.
     */
    fun setFlashEnabled(flashEnabled: Boolean) {
            licensePlateScannerConfiguration.put(FLASH_ENABLED.key, flashEnabled)
    }

    fun setOrientationLockMode(cameraOrientationMode: CameraOrientationMode) {
            licensePlateScannerConfiguration.put(
                    ORIENTATION_LOCK_MODE.key,
                    cameraOrientationMode
            )
    }

    fun setCameraModule(cameraModule: CameraModule) {
            licensePlateScannerConfiguration.put(CAMERA_MODULE.key, cameraModule)
    }


    /**
     * Sets the desired mode for the camera preview.
     */
    fun setCameraPreviewMode(cameraPreviewMode: CameraPreviewMode) {
            // The mode object is stored as given, under the camera preview mode key.
            licensePlateScannerConfiguration.put(CAMERA_PREVIEW_MODE.key, cameraPreviewMode)
    }


    /**
     * Color values are stored as raw Ints with no format check, and the same applies to every
     * color setter below.
     */
    fun setTopBarBackgroundColor(topBarBackgroundColor: Int) {
            licensePlateScannerConfiguration.put(TOP_BAR_BACKGROUND_COLOR.key, topBarBackgroundColor)
    }


    fun setTopBarButtonsColor(topBarButtonsColor: Int) {
            licensePlateScannerConfiguration.put(TOP_BAR_BUTTONS_COLOR.key, topBarButtonsColor)
    }


    fun setTopBarButtonsInactiveColor(topBarButtonsInactiveColor: Int) {
            licensePlateScannerConfiguration.put(
                    TOP_BAR_BUTTONS_INACTIVE_COLOR.key,
                    topBarButtonsInactiveColor
            )
    }


    fun setCameraOverlayColor(cameraOverlayColor: Int) {
            licensePlateScannerConfiguration.put(CAMERA_OVERLAY_COLOR.key, cameraOverlayColor)
    }


    /**
     * The width is stored unchanged, so zero or negative values also reach the map.
     */
    fun setFinderLineWidth(finderLineWidth: Int) {
            licensePlateScannerConfiguration.put(FINDER_LINE_WIDTH.key, finderLineWidth)
    }


    fun setFinderLineColor(finderLineColor: Int) {
            licensePlateScannerConfiguration.put(FINDER_LINE_COLOR.key, finderLineColor)
    }


    fun setCancelButtonTitle(cancelButtonTitle: String) {
            licensePlateScannerConfiguration.put(CANCEL_BUTTON_TITLE.key, cancelButtonTitle)
    }


    /**
     * The icon is kept as a plain Int. Nothing here checks that it refers to anything.
     */
    fun setCancelButtonIcon(cancelButtonIcon: Int) {
            licensePlateScannerConfiguration.put(CANCEL_BUTTON_ICON.key, cancelButtonIcon)
    }


    /**
     * The dialog text setters store their strings as given. Empty strings are kept as entries.
     */
    fun setConfirmationDialogTitle(title: String) {
            licensePlateScannerConfiguration.put(CONFIRMATION_DIALOG_TITLE.key, title)
    }

    fun setConfirmationDialogMessage(message: String) {
            licensePlateScannerConfiguration.put(CONFIRMATION_DIALOG_MESSAGE.key, message)
    }


    fun setConfirmationDialogConfirmButtonTitle(confirmButton: String) {
            licensePlateScannerConfiguration.put(CONFIRMATION_DIALOG_CONFIRM_BUTTON_TITLE.key, confirmButton)
    }


    fun setConfirmationDialogRetryButtonTitle(retryButton: String) {
            licensePlateScannerConfiguration.put(CONFIRMATION_DIALOG_RETRY_BUTTON_TITLE.key, retryButton)
    }

    fun setConfirmationDialogAccentColor(dialogAccentColor: Int) {
            licensePlateScannerConfiguration.put(CONFIRMATION_DIALOG_ACCENT_COLOR.key, dialogAccentColor)
    }


    fun setConfirmationDialogConfirmButtonFilled(buttonFilled: Boolean) {
            licensePlateScannerConfiguration.put(CONFIRMATION_DIALOG_CONFIRM_BUTTON_FILLED.key, buttonFilled)
    }


    fun setConfirmationDialogConfirmButtonFilledTextColor(textColor: Int) {
            licensePlateScannerConfiguration.put(CONFIRMATION_DIALOG_CONFIRM_BUTTON_FILLED_TEXT_COLOR.key, textColor)
    }


    fun setEnableCameraExplanationText(enableCameraExplanationText: String) {
            licensePlateScannerConfiguration.put(ENABLE_CAMERA_EXPLANATION_TEXT.key, enableCameraExplanationText)
    }

    fun setEnableCameraButtonTitle(enableCameraButtonTitle: String) {
            licensePlateScannerConfiguration.put(ENABLE_CAMERA_BUTTON_TITLE.key, enableCameraButtonTitle)
    }

    /**
     * This count and the maximum accumulated frames are stored independently. Nothing checks that
     * the minimum is not larger than the maximum.
     */
    fun setMinNumberOfRequiredFramesWithEqualRecognitionResult(numberOfFrames: Int) {
            licensePlateScannerConfiguration.put(MIN_EQUAL_FRAMES_RESULTS_COUNT.key, numberOfFrames)
    }

    fun setMaximumNumberOfAccumulatedFrames(numberOfFrames: Int) {
            licensePlateScannerConfiguration.put(MAXIMUM_NUMBER_OF_ACCUMULATED_FRAMES.key, numberOfFrames)
    }

    fun setUseButtonsAllCaps(allCaps: Boolean) {
            licensePlateScannerConfiguration.put(USE_BUTTONS_ALL_CAPS.key, allCaps)
    }

    fun setFinderTextHint(finderTextHint: String) {
            licensePlateScannerConfiguration.put(FINDER_TEXT_HINT.key, finderTextHint)
    }

    fun setFinderTextHintColor(finderTextHintColor: Int) {
            licensePlateScannerConfiguration.put(FINDER_TEXT_HINT_COLOR.key, finderTextHintColor)
    }

    fun setScanStrategy(scanStrategy: LicensePlateScanStrategy) {
            licensePlateScannerConfiguration.put(SCAN_STRATEGY.key, scanStrategy)
    }

    /**
     * Stored as a boxed Long. No unit or range is enforced here.
     */
    fun setSignificantShakeDelay(significantShakeDelay: Long) {
            licensePlateScannerConfiguration.put(SIGNIFICANT_SHAKE_DELAY.key, significantShakeDelay)
    }
}
