package io.gallero.sdk.ui.view.base.configuration

/** The orientation that a screen locks to; NONE follows the device. */
enum class OrientationMode {
    PORTRAIT,
    LANDSCAPE,
    NONE
}
