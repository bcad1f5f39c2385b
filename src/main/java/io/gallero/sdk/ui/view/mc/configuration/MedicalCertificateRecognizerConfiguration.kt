/*
 * Gathers the recognizer screen's settings as key–value pairs in one map, which newIntent copies
 * into the launch bundle. Each setter writes a single value under the key string of one
 * MedicalCertificateRecognizerConfigurationParams constant. Calling a setter again replaces the
 * earlier value. A setting that is never called is simply absent from the map. Apart from that
 * last-write-wins rule, the order of the calls does not matter.
 */
package io.gallero.sdk.ui.view.mc.configuration

import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode

import java.io.Serializable

class MedicalCertificateRecognizerConfiguration() {
    /**
     * The map is public and mutable, so callers can also read, add or remove entries directly.
     * Values are limited to Serializable because each one is passed to Bundle.putSerializable.
     * HashMap keeps no order, so the bundle's entries follow no particular sequence.
     */
    val mcScannerConfiguration: MutableMap<String, Serializable> = HashMap()

    fun setFlashEnabled(flashEnabled: Boolean) {
        // The Boolean is boxed to java.lang.Boolean, which is Serializable, so primitive flags can
        // be stored in the same map as the objects.
        mcScannerConfiguration[MedicalCertificateRecognizerConfigurationParams.FLASH_ENABLED.key] = flashEnabled
    }

    fun setOrientationLockMode(cameraOrientationMode: CameraOrientationMode) {
        // The mode object is stored as it is. CameraOrientationMode has to be Serializable for
        // this assignment to compile, and the same holds for CameraModule and CameraPreviewMode
        // below.
        mcScannerConfiguration[MedicalCertificateRecognizerConfigurationParams.ORIENTATION_LOCK_MODE.key] = cameraOrientationMode
    }

    fun setCameraModule(cameraModule: CameraModule) {
        mcScannerConfiguration[MedicalCertificateRecognizerConfigurationParams.CAMERA_MODULE.key] = cameraModule
    }

    fun setCameraPreviewMode(cameraPreviewMode: CameraPreviewMode) {
        mcScannerConfiguration[MedicalCertificateRecognizerConfigurationParams.CAMERA_PREVIEW_MODE.key] = cameraPreviewMode
    }

    fun setTopBarBackgroundColor(topBarBackgroundColor: Int) {
        // Color values are stored as plain Int with no conversion or range check. The same applies
        // to the other color setters.
        mcScannerConfiguration[MedicalCertificateRecognizerConfigurationParams.TOP_BAR_BACKGROUND_COLOR.key] = topBarBackgroundColor
    }

    fun setTopBarButtonsColor(topBarButtonsColor: Int) {
        mcScannerConfiguration[MedicalCertificateRecognizerConfigurationParams.TOP_BAR_BUTTONS_COLOR.key] = topBarButtonsColor
    }

    fun setTopBarButtonsInactiveColor(topBarButtonsInactiveColor: Int) {
        mcScannerConfiguration[MedicalCertificateRecognizerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key] = topBarButtonsInactiveColor
    }

    fun setCancelButtonTitle(cancelButtonTitle: String) {
        // Text is stored unchecked, so an empty string is kept like any other value.
        mcScannerConfiguration[MedicalCertificateRecognizerConfigurationParams.CANCEL_BUTTON_TITLE.key] = cancelButtonTitle
    }

    fun setEnableCameraExplanationText(enableCameraExplanationText: String) {
        mcScannerConfiguration[MedicalCertificateRecognizerConfigurationParams.ENABLE_CAMERA_EXPLANATION_TEXT.key] = enableCameraExplanationText
    }

    fun setEnableCameraButtonTitle(enableCameraButtonTitle: String) {
        mcScannerConfiguration[MedicalCertificateRecognizerConfigurationParams.ENABLE_CAMERA_BUTTON_TITLE.key] = enableCameraButtonTitle
    }

    fun setUseButtonsAllCaps(allCaps: Boolean) {
        mcScannerConfiguration[MedicalCertificateRecognizerConfigurationParams.USE_BUTTONS_ALL_CAPS.key] = allCaps
    }

    fun setRecognizePatientInfo(isEnabled: Boolean) {
        mcScannerConfiguration[MedicalCertificateRecognizerConfigurationParams.RECOGNISE_PATIENT_INFO.key] = isEnabled
    }

    fun setReturnCroppedDocumentImage(isEnabled: Boolean) {
        mcScannerConfiguration[MedicalCertificateRecognizerConfigurationParams.RETURN_CROPPED_DOCUMENT_IMAGE.key] = isEnabled
    }

    fun setUserGuidanceBackgroundColor(userGuidanceBackgroundColor: Int) {
        mcScannerConfiguration[MedicalCertificateRecognizerConfigurationParams.USER_GUIDANCE_BACKGROUND_COLOR.key] = userGuidanceBackgroundColor
    }

    fun setUserGuidanceTextColor(userGuidanceTextColor: Int) {
        mcScannerConfiguration[MedicalCertificateRecognizerConfigurationParams.USER_GUIDANCE_TEXT_COLOR.key] = userGuidanceTextColor
    }

    /**
     * Use this method to set the hints/user guidance texts of the scanner screen.
     */
    fun setUserGuidanceStrings(
        cameraOpen: String? = null,
        scanning: String? = null,
        capturing: String? = null,
        processing: String? = null
    ) {
        // All four hint texts go into one object under one key, so each call replaces the whole
        // set. For example, setUserGuidanceStrings(cameraOpen = "A") followed by
        // setUserGuidanceStrings(scanning = "B") leaves cameraOpen null and scanning "B".
        mcScannerConfiguration[MedicalCertificateRecognizerConfigurationParams.USER_GUIDANCE_STRING_VALUES.key] =
            MedicalCertificateUserGuidanceStrings(cameraOpen, scanning, capturing, processing)
    }

    fun setErrorDialogTitle(title: String) {
        mcScannerConfiguration[MedicalCertificateRecognizerConfigurationParams.ERROR_DIALOG_TITLE.key] = title
    }

    fun setErrorDialogMessage(message: String) {
        mcScannerConfiguration[MedicalCertificateRecognizerConfigurationParams.ERROR_DIALOG_MESSAGE.key] = message
    }

    fun setErrorDialogOkButtonTitle(title: String) {
        // The text for the dialog's OK button is stored under ERROR_DIALOG_OK_BUTTON, whose key
        // string carries no "Title" suffix.
        mcScannerConfiguration[MedicalCertificateRecognizerConfigurationParams.ERROR_DIALOG_OK_BUTTON.key] = title
    }

    fun setErrorDialogAccentColor(dialogAccentColor: Int) {
        mcScannerConfiguration[MedicalCertificateRecognizerConfigurationParams.ERROR_DIALOG_ACCENT_COLOR.key] = dialogAccentColor
    }

    fun setErrorDialogOkButtonFilled(buttonFilled: Boolean) {
        mcScannerConfiguration[MedicalCertificateRecognizerConfigurationParams.ERROR_DIALOG_OK_BUTTON_FILLED.key] = buttonFilled
    }

    /**
     * The text color is stored whether or not setErrorDialogOkButtonFilled was called. The two
     * settings are independent map entries.
     */
    fun setErrorDialogOkButtonFilledTextColor(textColor: Int) {
        mcScannerConfiguration[MedicalCertificateRecognizerConfigurationParams.ERROR_DIALOG_OK_BUTTON_FILLED_TEXT_COLOR.key] = textColor
    }
}
