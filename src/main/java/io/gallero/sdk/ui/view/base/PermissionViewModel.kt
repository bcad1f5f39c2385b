package io.gallero.sdk.ui.view.base

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.gallero.sdk.ui.utils.Router
import io.gallero.sdk.ui.utils.RouterImpl
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * Follows the camera permission. Without it, checking asks the screen to request it, and the
 * view's button asks the screen to open the permission's settings.
 */
class PermissionViewModel(private val context: Context) : ViewModel(), IPermissionViewModel, Router by RouterImpl() {

    private val granted = MutableSharedFlow<Boolean>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    override val cameraPermissionGranted: Flow<Boolean> = granted

    /** Reads the permission; when it is missing, asks the screen to request it. */
    fun checkPermission() {
        cameraPermissionChanged()
        if (!granted.replayCache.last()) {
            viewModelScope.launch { navigate(PermissionEvents.RequestCameraPermission) }
        }
    }

    /** Reads the permission again, after the user answered the request. */
    fun cameraPermissionChanged() {
        granted.tryEmit(ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED)
    }

    override fun onActivateCameraPermission() {
        viewModelScope.launch { navigate(PermissionEvents.ShowCameraPermissionSetting) }
    }
}
