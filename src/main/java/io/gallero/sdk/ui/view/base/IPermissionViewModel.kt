package io.gallero.sdk.ui.view.base

import kotlinx.coroutines.flow.StateFlow

/** What a camera view shows of the camera permission, and its button to grant it. */
interface IPermissionViewModel {
    val cameraPermissionGranted: StateFlow<Boolean>

    fun onActivateCameraPermission()
}
