/*
 * Defines the keys under which the MRZ scanner's options are stored in its configuration map. The
 * string passed to each constant, not the constant's name, is what goes into the map. Renaming a
 * constant keeps its key; changing a string changes the key.
 */
package io.gallero.sdk.ui.view.mrz.configuration

/**
 * Keys of the values stored in the MRZ scanner configuration map.
 */
enum class MRZScannerConfigurationParams(val key: String) {
    /**
     * Several of these strings, such as this one, are also keys in the multiple objects detector's
     * enum.
     */
    FLASH_ENABLED("flashEnabled"),
    SUCCESS_BEEP_ENABLED("successBeepEnabled"),
    ORIENTATION_LOCK_MODE("orientationLockMode"),
    CAMERA_MODULE("cameraModule"),
    CAMERA_PREVIEW_MODE("cameraPreviewMode"),
    TOP_BAR_BACKGROUND_COLOR("topBarBackgroundColor"),
    TOP_BAR_BUTTONS_COLOR("topBarButtonsColor"),
    CAMERA_OVERLAY_COLOR("cameraOverlayColor"),
    FINDER_ASPECT_RATIO("finderAspectRatio"),
    FINDER_LINE_WIDTH("finderLineWidth"),
    FINDER_LINE_COLOR("finderLineColor"),
    FINDER_TEXT_HINT_COLOR("finderTextHintColor"),
    CANCEL_BUTTON_TITLE("cancelButtonTitle"),
    CANCEL_BUTTON_ICON("cancelButtonIcon"),
    FINDER_TEXT_HINT("finderTextHint"),
    ENABLE_CAMERA_EXPLANATION_TEXT("enableCameraExplanationText"),
    ENABLE_CAMERA_BUTTON_TITLE("enableCameraButtonTitle"),
    /**
     * The last constant takes no trailing comma, since nothing follows it in the enum body.
     */
    USE_BUTTONS_ALL_CAPS("useButtonsAllCaps")
}
