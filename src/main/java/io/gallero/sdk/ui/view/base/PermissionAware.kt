package io.gallero.sdk.ui.view.base

import android.app.Activity

/** A screen that asks for the camera permission. [init] comes first. */
interface PermissionAware {
    fun init(activity: Activity)

    fun openPermissionSettings()

    fun activateCameraPermission()

    fun tryAskCameraPermission()
}
