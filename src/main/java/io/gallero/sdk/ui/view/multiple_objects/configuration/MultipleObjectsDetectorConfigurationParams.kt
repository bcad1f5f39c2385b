/*
 * Names each option of the multiple objects detector and the string key it is stored under in
 * MultipleObjectsDetectorConfiguration's map. Only the string reaches the map, so renaming a
 * constant keeps its key, while changing a string changes the key.
 */
package io.gallero.sdk.ui.view.multiple_objects.configuration

/** The multiple objects detector's options, each under its key in the configuration map. */
enum class MultipleObjectsDetectorConfigurationParams(val key: String) {
    FLASH_ENABLED("flashEnabled"),
    /**
     * Batch mode's enabled state has a key separate from the batch button's visibility.
     */
    BATCH_ENABLED("batchEnabled"),
    /**
     * The maximum number of objects is stored as an Int.
     */
    MAX_NUMBER_OF_OBJECTS("maxNumberOfObjects"),
    CAMERA_PREVIEW_MODE("cameraPreviewMode"),
    ORIENTATION_LOCK_MODE("orientationLockMode"),
    CAMERA_MODULE("cameraModule"),
    POLYGON_COLOR("polygonColor"),
    POLYGON_LINE_WIDTH("polygonLineWidth"),
    POLYGON_BACKGROUND_COLOR("polygonBackgroundColor"),
    SHUTTER_BUTTON_OUTER_COLOR("shutterButtonOuterColor"),
    SHUTTER_BUTTON_INNER_COLOR("shutterButtonInnerColor"),
    SHUTTER_SOUND_ENABLED("shutterSoundEnabled"),
    TOP_BAR_BACKGROUND_COLOR("topBarBackgroundColor"),
    /**
     * Active and inactive top bar button colours are two keys; the bottom bar has a single buttons
     * colour.
     */
    TOP_BAR_BUTTONS_ACTIVE_COLOR("topBarButtonsActiveColor"),
    TOP_BAR_BUTTONS_INACTIVE_COLOR("topBarButtonsInactiveColor"),
    BOTTOM_BAR_BACKGROUND_COLOR("bottomBarBackgroundColor"),
    BOTTOM_BAR_BUTTONS_COLOR("bottomBarButtonsColor"),
    CAMERA_BACKGROUND_COLOR("cameraBackgroundColor"),
    BATCH_BUTTON_HIDDEN("batchButtonHidden"),
    FLASH_BUTTON_HIDDEN("flashButtonHidden"),
    CANCEL_BUTTON_TITLE("cancelButtonTitle"),
    /**
     * The value under this key is a format string for the page counter's title.
     */
    PAGE_COUNTER_BUTTON_TITLE_FORMAT("pageCounterButtonTitleFormat"),
    BATCH_BUTTON_TITLE("batchButtonTitle"),
    FLASH_BUTTON_TITLE("flashButtonTitle"),
    ENABLE_CAMERA_EXPLANATION_TEXT("enableCameraExplanationText"),
    ENABLE_CAMERA_BUTTON_TITLE("enableCameraButtonTitle"),
    /**
     * The value under this key is an AspectRatioRange.
     */
    DETECT_OBJECT_ASPECT_RATIO_RANGE("detectObjectAspectRatioRange"),
    USE_BUTTONS_ALL_CAPS("useButtonsAllCaps")
}
