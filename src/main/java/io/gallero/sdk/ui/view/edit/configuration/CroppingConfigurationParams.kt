/*
 * Maps each setting of the cropping screen to the string key under which it sits in
 * CroppingConfiguration's map. setPage and setHintTitle write under PAGE and HINT_TITLE. Anything
 * reading the map must look values up by these same strings. A key string changed here no longer
 * matches entries already stored under the old one.
 */
package io.gallero.sdk.ui.view.edit.configuration

/** The settings of the cropping screen, each under its key in [CroppingConfiguration.editPolygonConfiguration]. */
enum class CroppingConfigurationParams(val key: String) {
    ORIENTATION_LOCK_MODE("orientationLockMode"),
    PAGE("page"),
    POLYGON_COLOR("polygonColor"),
    ANCHOR_POINTS_COLOR("anchorPointsColor"),
    POLYGON_COLOR_MAGNETIC("polygonColorMagnetic"),
    POLYGON_LINE_WIDTH("polygonLineWidth"),
    TOP_BAR_BACKGROUND_COLOR("topBarBackgroundColor"),
    TOP_BAR_BUTTONS_COLOR("topBarButtonsColor"),
    BOTTOM_BAR_BACKGROUND_COLOR("bottomBarBackgroundColor"),
    BOTTOM_BAR_BUTTONS_COLOR("bottomBarButtonsColor"),
    BACKGROUND_COLOR("backgroundColor"),
    CANCEL_BUTTON_TITLE("cancelButtonTitle"),
    ROTATE_BUTTON_TITLE("rotateButtonTitle"),
    ROTATE_BUTTON_HIDDEN("rotateButtonHidden"),
    DETECT_RESET_BUTTON_HIDDEN("detectResetButtonHidden"),
    RESET_BUTTON_TITLE("resetButtonTitle"),
    DETECT_BUTTON_TITLE("detectButtonTitle"),
    DONE_BUTTON_TITLE("doneButtonTitle"),
    HINT_TITLE("hintTitle"),
    HINT_TITLE_COLOR("hintTitleColor"),
    USE_BUTTONS_ALL_CAPS("useButtonsAllCaps"),
    ACCESSIBILITY_CONFIGURATION("accessibilityConfiguration"),
    SWAP_TOP_BOTTOM_BUTTONS("swapTopBottomButtons")
}
