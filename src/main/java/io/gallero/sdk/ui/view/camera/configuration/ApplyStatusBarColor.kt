/*
 * Gives the status bar and the top toolbar one stored color, read as an Int at params.key, and
 * asks for dark status-bar icons when that color is light.
 */
package io.gallero.sdk.ui.view.camera.configuration

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.WindowManager
import androidx.core.graphics.ColorUtils
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkActivityCameraBinding
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkCameraViewBinding
import io.gallero.sdk.ui.view.camera.DocumentScannerCameraViewModel

internal class ApplyStatusBarColor(
    private val binding: GalleroSdkCameraViewBinding,
    private val params: DocumentScannerConfigurationParams,
    private val helper: DocumentScannerConfigurationHelper,
    private val model: DocumentScannerCameraViewModel,
    private val cameraBinding: GalleroSdkActivityCameraBinding,
    private val activity: Activity?
) : (Any) -> Unit {
    override fun invoke(p1: Any) {
        val intColor = helper.configuration[params.key] as Int

        // With a null activity there is no window, so every status-bar step is skipped while the
        // toolbar still gets the color.
        val window = activity?.window
        // The window must draw its own system-bar background for the statusBarColor set next to
        // show.
        window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window?.statusBarColor = intColor

        // On API level 23 and above, use dark status bar icons on a light background.
        val isColorLight = ColorUtils.calculateLuminance(intColor) > 0.5
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isColorLight) window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        binding.cameraTopToolbar.setBackgroundColor(intColor)
    }
}
