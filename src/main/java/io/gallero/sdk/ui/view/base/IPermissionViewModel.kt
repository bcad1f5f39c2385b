package io.gallero.sdk.ui.view.base

import kotlinx.coroutines.flow.Flow

/** What a camera view shows of the camera permission, and its button to grant it. */
interface IPermissionViewModel {
    /** Tells the permission at each check, also when it did not change, so that a closed camera opens again. */
    val cameraPermissionGranted: Flow<Boolean>

    fun onActivateCameraPermission()
}
