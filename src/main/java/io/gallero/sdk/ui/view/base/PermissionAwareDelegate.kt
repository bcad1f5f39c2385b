/*
 * Holds the activity passed to init and uses it to request the camera permission or to open the
 * app's system settings page. init must come first, because every other method reads the lateinit
 * activity.
 */
package io.gallero.sdk.ui.view.base

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.core.app.ActivityCompat

class PermissionAwareDelegate : PermissionAware {
    private lateinit var activity: Activity

    companion object {
        private const val PACKAGE_SCHEME_NAME = "package"
    }

    override fun init(activity: Activity) {
        this.activity = activity
    }

    override fun openPermissionSettings() {
        // Builds a package-scheme URI from this app's package name, which is the form the app
        // details settings screen expects.
        val uri: Uri = Uri.fromParts(PACKAGE_SCHEME_NAME, activity.packageName, null)
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        activity.startActivity(intent)
    }

    private fun requestCameraPermission() {
        ActivityCompat.requestPermissions(
            activity, arrayOf(Manifest.permission.CAMERA),
            2726
        )
    }

    override fun activateCameraPermission() {
        // A request is made only when the platform says a rationale should be shown; otherwise the
        // user is sent to settings.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
            requestCameraPermission()
        } else {
            openPermissionSettings()
        }
    }

    override fun tryAskCameraPermission() {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
            requestCameraPermission()
        }
    }
}
