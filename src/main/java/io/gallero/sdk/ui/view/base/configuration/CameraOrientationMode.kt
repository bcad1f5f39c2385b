package io.gallero.sdk.ui.view.base.configuration

/** The orientation that a camera screen locks to; NONE follows the device. */
enum class CameraOrientationMode {
    PORTRAIT,
    LANDSCAPE,
    NONE
}
