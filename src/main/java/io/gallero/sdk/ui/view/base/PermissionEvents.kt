package io.gallero.sdk.ui.view.base

import io.gallero.sdk.ui.utils.Event

/** Asks the screen to request the camera permission, or to open the app's settings for it. */
sealed class PermissionEvents : Event {
    object RequestCameraPermission : PermissionEvents()
    object ShowCameraPermissionSetting : PermissionEvents()
}
