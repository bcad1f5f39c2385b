package io.gallero.sdk.ui.view.mrz.configuration

import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.ui.camera.FinderAspectRatio
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode

import java.io.Serializable
import java.util.HashMap

/**
 *  Gallero MRZ scanner camera configuration.
 *  Use it to configure Gallero MRZ scanner camera behaviour like flash, orientation and etc.
 */
class MRZScannerConfiguration {

    /**
     *  Map of String to Serializable.
     */
    val mrzCameraConfiguration: MutableMap<String, Serializable> = HashMap()

    /**
     *  Set to true if camera flash should be enabled by default.
     */
    fun setFlashEnabled(flashEnabled: Boolean) {
        // Each setter stores one entry under its params key. Calling it again replaces the earlier
        // value, and keys never set stay absent from the map.
        mrzCameraConfiguration[MRZScannerConfigurationParams.FLASH_ENABLED.key] = flashEnabled
    }

    /**
     * Sets the orientation lock mode of the camera.
     */
    fun setOrientationLockMode(cameraOrientationMode: CameraOrientationMode) {
        // The map only accepts Serializable values, so every argument type passed to these setters
        // must implement it.
        mrzCameraConfiguration[MRZScannerConfigurationParams.ORIENTATION_LOCK_MODE.key] = cameraOrientationMode
    }

    /**
     * Set preferred CameraModule.
     */
    fun setCameraModule(cameraModule: CameraModule) {
        mrzCameraConfiguration[MRZScannerConfigurationParams.CAMERA_MODULE.key] = cameraModule
    }

    /**
     * Set preferred CameraPreviewMode.
     */
    fun setCameraPreviewMode(cameraPreviewMode: CameraPreviewMode) {
        mrzCameraConfiguration[MRZScannerConfigurationParams.CAMERA_PREVIEW_MODE.key] = cameraPreviewMode
    }

    /**
     *  Set to true if you want to enable success beep notification on MRZ Scan.
     */
    fun setSuccessBeepEnabled(successBeepEnabled: Boolean) {
        mrzCameraConfiguration[MRZScannerConfigurationParams.SUCCESS_BEEP_ENABLED.key] = successBeepEnabled
    }

    /**
     * Set top bar background color.
     */
    fun setTopBarBackgroundColor(topBarBackgroundColor: Int) {
        // Colors are kept as the raw Int given; nothing here checks the value.
        mrzCameraConfiguration[MRZScannerConfigurationParams.TOP_BAR_BACKGROUND_COLOR.key] = topBarBackgroundColor
    }

    /**
     * Set top bar buttons color.
     */
    fun setTopBarButtonsColor(topBarButtonsColor: Int) {
        mrzCameraConfiguration[MRZScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR.key] = topBarButtonsColor
    }

    /**
     *  Background clouding color
     */
    fun setCameraOverlayColor(cameraOverlayColor: Int) {
        mrzCameraConfiguration[MRZScannerConfigurationParams.CAMERA_OVERLAY_COLOR.key] = cameraOverlayColor
    }

    /**
     * Finder aspect ratio
     */
    fun setFinderAspectRatio(finderAspectRatio: FinderAspectRatio) {
        // The aspect ratio object is stored itself, not copied into separate width and height
        // entries.
        mrzCameraConfiguration[MRZScannerConfigurationParams.FINDER_ASPECT_RATIO.key] = finderAspectRatio
    }

    /**
     * Finder line width
     */
    fun setFinderLineWidth(finderLineWidth: Int) {
        // Stored as given; zero or negative widths are not rejected here.
        mrzCameraConfiguration[MRZScannerConfigurationParams.FINDER_LINE_WIDTH.key] = finderLineWidth
    }

    /**
     * Finder stroke color
     */
    fun setFinderLineColor(finderLineColor: Int) {
        mrzCameraConfiguration[MRZScannerConfigurationParams.FINDER_LINE_COLOR.key] = finderLineColor
    }

    /**
     *  Color of the text above finder.
     */
    fun setFinderTextHintColor(finderTextHintColor: Int) {
        mrzCameraConfiguration[MRZScannerConfigurationParams.FINDER_TEXT_HINT_COLOR.key] = finderTextHintColor
    }

    /**
     *  Text of the Cancel button.
     */
    fun setCancelButtonTitle(cancelButtonTitle: String) {
        // Strings are stored unchanged, so an empty title is kept as an empty entry, not dropped.
        mrzCameraConfiguration[MRZScannerConfigurationParams.CANCEL_BUTTON_TITLE.key] = cancelButtonTitle
    }

    /**
     *  Icon of the Cancel button.
     */
    fun setCancelButtonIcon(cancelButtonIcon: Int) {
        // The icon is kept as an Int; nothing here checks that it names an existing resource.
        mrzCameraConfiguration[MRZScannerConfigurationParams.CANCEL_BUTTON_ICON.key] = cancelButtonIcon
    }

    /**
     * Text of hint, that displays above the finder.
     */
    fun setFinderTextHint(finderTextHint: String) {
        mrzCameraConfiguration[MRZScannerConfigurationParams.FINDER_TEXT_HINT.key] = finderTextHint
    }

    /**
     * Text explaining user, that camera needs to the special permission. Shows only if permission were denied.
     */
    fun setEnableCameraExplanationText(enableCameraExplanationText: String) {
        // Only stored here; whether it is shown depends on the permission state at runtime.
        mrzCameraConfiguration[MRZScannerConfigurationParams.ENABLE_CAMERA_EXPLANATION_TEXT.key] =
            enableCameraExplanationText
    }

    /**
     * Text of button that requests for the camera permission again.
     * Shows only if permission were denied.
     */
    fun setEnableCameraButtonTitle(enableCameraButtonTitle: String) {
        mrzCameraConfiguration[MRZScannerConfigurationParams.ENABLE_CAMERA_BUTTON_TITLE.key] = enableCameraButtonTitle
    }

    /**
     * Set true if you want to make all cap to UI buttons.
     */
    fun setUseButtonsAllCaps(allCaps: Boolean) {
        // A single flag covers all buttons; there is no per-button setting.
        mrzCameraConfiguration[MRZScannerConfigurationParams.USE_BUTTONS_ALL_CAPS.key] = allCaps
    }
}
