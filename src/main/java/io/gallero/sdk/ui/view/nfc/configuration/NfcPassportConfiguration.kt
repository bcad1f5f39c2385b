/*
 * Collects options for the NFC passport scanner component as key/value pairs in one map, keyed by
 * the strings defined in NfcPassportConfigurationParams. Each setter boxes its argument into a
 * Serializable value and writes it under exactly one key. Calling a setter again replaces the
 * earlier value, and options never set are simply absent from the map. The
 * nfcPassportConfiguration property exposes that same map read-only. Setters can be called in any
 * order, and none of them validates its argument.
 */
package io.gallero.sdk.ui.view.nfc.configuration

import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.nfc.PassportPhotoSaveCallback
import java.io.Serializable
import java.util.HashMap

/**
 * A builder class, which provides a configuration object that is used for the nfc passport scanner component.
 */
@Suppress("unused")
class NfcPassportConfiguration {

    /**
     * Backing store shared by every setter. A HashMap keeps one value per key, so the last write
     * for an option wins.
     */
    private val configuration: MutableMap<String, Serializable> = HashMap()

    /**
     * Returns the backing map itself, typed as read-only, not a snapshot. A reference obtained
     * early still shows values set afterwards.
     */
    val nfcPassportConfiguration: Map<String, Serializable>
        get() = configuration

    /**
     * The Boolean is autoboxed to java.lang.Boolean, which is Serializable and so fits the map's
     * value type.
     */
    fun setFlashEnabled(flashEnabled: Boolean) {
        configuration[NfcPassportConfigurationParams.FLASH_ENABLED.key] = flashEnabled
    }

    /**
     * The assignment compiles only because CameraOrientationMode is Serializable. The same holds
     * for the CameraModule and CameraPreviewMode setters below.
     */
    fun setOrientationLockMode(cameraOrientationMode: CameraOrientationMode) {
        configuration[NfcPassportConfigurationParams.ORIENTATION_LOCK_MODE.key] = cameraOrientationMode
    }

    fun setCameraModule(cameraModule: CameraModule) {
        configuration[NfcPassportConfigurationParams.CAMERA_MODULE.key] = cameraModule
    }

    fun setCameraPreviewMode(cameraPreviewMode: CameraPreviewMode) {
        configuration[NfcPassportConfigurationParams.CAMERA_PREVIEW_MODE.key] = cameraPreviewMode
    }

    fun setSuccessBeepEnabled(successBeepEnabled: Boolean) {
        configuration[NfcPassportConfigurationParams.SUCCESS_BEEP_ENABLED.key] = successBeepEnabled
    }

    /**
     * Color values are stored unchanged, with no range or format check. Any Int is accepted, and
     * whatever reads the key decides how to interpret it.
     */
    fun setTopBarBackgroundColor(topBarBackgroundColor: Int) {
        configuration[NfcPassportConfigurationParams.TOP_BAR_BACKGROUND_COLOR.key] = topBarBackgroundColor
    }

    fun setTopBarButtonsColor(topBarButtonsColor: Int) {
        configuration[NfcPassportConfigurationParams.TOP_BAR_BUTTONS_COLOR.key] = topBarButtonsColor
    }

    fun setTopBarButtonsInactiveColor(topBarButtonsInactiveColor: Int) {
        configuration[NfcPassportConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key] = topBarButtonsInactiveColor
    }

    fun setCameraOverlayColor(cameraOverlayColor: Int) {
        configuration[NfcPassportConfigurationParams.CAMERA_OVERLAY_COLOR.key] = cameraOverlayColor
    }

    /**
     * The width is stored as given, so zero or negative values pass through here unchanged.
     */
    fun setFinderLineWidth(finderLineWidth: Int) {
        configuration[NfcPassportConfigurationParams.FINDER_LINE_WIDTH.key] = finderLineWidth
    }

    fun setFinderLineColor(finderLineColor: Int) {
        configuration[NfcPassportConfigurationParams.FINDER_LINE_COLOR.key] = finderLineColor
    }

    fun setFinderTextHintColor(finderTextHintColor: Int) {
        configuration[NfcPassportConfigurationParams.FINDER_TEXT_HINT_COLOR.key] = finderTextHintColor
    }

    /**
     * Text values are stored verbatim, including an empty string. There is no trimming or
     * localisation at this point.
     */
    fun setCancelButtonTitle(cancelButtonTitle: String) {
        configuration[NfcPassportConfigurationParams.CANCEL_BUTTON_TITLE.key] = cancelButtonTitle
    }

    /**
     * The Int is kept as is. Nothing here checks that it refers to an existing drawable.
     */
    fun setCancelButtonIcon(cancelButtonIcon: Int) {
        configuration[NfcPassportConfigurationParams.CANCEL_BUTTON_ICON.key] = cancelButtonIcon
    }

    fun setFinderTextHint(finderTextHint: String) {
        configuration[NfcPassportConfigurationParams.FINDER_TEXT_HINT.key] = finderTextHint
    }

    fun setEnableCameraExplanationText(enableCameraExplanationText: String) {
        configuration[NfcPassportConfigurationParams.ENABLE_CAMERA_EXPLANATION_TEXT.key] = enableCameraExplanationText
    }

    fun setEnableCameraButtonTitle(enableCameraButtonTitle: String) {
        configuration[NfcPassportConfigurationParams.ENABLE_CAMERA_BUTTON_TITLE.key] = enableCameraButtonTitle
    }

    fun setScanPassportTitle(title: String) {
        configuration[NfcPassportConfigurationParams.SCAN_PASSPORT_TITLE.key] = title
    }

    fun setHoldOverTheChipTitle(title: String) {
        configuration[NfcPassportConfigurationParams.HOLD_OVER_THE_CHIP_TITLE.key] = title
    }

    fun setDownloadingDataTitle(title: String) {
        configuration[NfcPassportConfigurationParams.DOWNLOADING_DATA_TITLE.key] = title
    }

    fun setDownloadErrorTitle(title: String) {
        configuration[NfcPassportConfigurationParams.DOWNLOAD_ERROR_TITLE.key] = title
    }

    fun setAuthenticationErrorTitle(title: String) {
        configuration[NfcPassportConfigurationParams.AUTH_ERROR_TITLE.key] = title
    }

    fun setNoChipErrorTitle(title: String) {
        configuration[NfcPassportConfigurationParams.NO_CHIP_ERROR_TITLE.key] = title
    }

    fun setChipDisabledErrorTitle(title: String) {
        configuration[NfcPassportConfigurationParams.CHIP_DISABLED_ERROR_TITLE.key] = title
    }

    fun setRetryButtonTitle(title: String) {
        configuration[NfcPassportConfigurationParams.RETRY_BUTTON_TITLE.key] = title
    }

    fun setProgressBarColor(color: Int) {
        configuration[NfcPassportConfigurationParams.PROGRESS_BAR_COLOR.key] = color
    }

    fun setUseButtonsAllCaps(allCaps: Boolean) {
        configuration[NfcPassportConfigurationParams.USE_BUTTONS_ALL_CAPS.key] = allCaps
    }

    /**
     * This only records the flag. Any saving happens elsewhere, in code that reads this key.
     */
    fun setShouldSavePhotoImageInStorage(shouldSave: Boolean) {
        configuration[NfcPassportConfigurationParams.SHOULD_SAVE_PHOTO_IMAGE_IN_STORAGE.key] = shouldSave
    }

    /**
     * Stores the Class object rather than an instance. Class is Serializable, so it fits the map
     * even when the callback implementation itself is not.
     */
    fun setPassportPhotoSaveCallback(clazz: Class<out PassportPhotoSaveCallback>) {
        configuration[NfcPassportConfigurationParams.PASSPORT_PHOTO_SAVE_CALLBACK.key] = clazz
    }
}
