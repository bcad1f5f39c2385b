/*
 * Paints one configured Int color onto the window's status bar, the top toolbar and the camera
 * permission view on each invocation, ignoring the argument. It switches to dark status bar icons
 * when the color is light enough.
 */
package io.gallero.sdk.ui.view.barcode.configuration

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.core.graphics.ColorUtils
import io.gallero.sdk.ui.barcode.databinding.GalleroSdkBarcodeCameraViewBinding
import io.gallero.sdk.ui.view.barcode.BarcodeCameraView
import io.gallero.sdk.ui.view.barcode.BarcodeCameraViewModel
import kotlin.Unit
import kotlin.jvm.functions.Function1

/**
 * Applies the configured color to the status bar, the top toolbar and the camera permission view.
 *
 */

internal class ApplyStatusBarColor(
    private val binding: GalleroSdkBarcodeCameraViewBinding,
    private val helper: BarcodeCameraConfigurationHelper,
    private val value: BarcodeScannerConfigurationParams,
    private val barcodeCameraViewModel: BarcodeCameraViewModel,
    private val barcodeCameraView: BarcodeCameraView,
    private val context: Context
) : Function1<Any, Unit> {
    override fun invoke(p1: Any) {
        val statusBarColor = helper.barcodeCameraConfiguration[value.key] as Int

        // The context must be an Activity; any other Context makes this cast throw before anything
        // is colored.
        val window: Window? = (context as Activity).window
        // The status bar color only takes effect while the window draws the system bar
        // backgrounds, so this flag is set first.
        window?.addFlags(
            WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        )
        window?.statusBarColor = statusBarColor

        // Set dark colors of status bar items if status bar color is light. Only possible on API level >= 23
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Luminance runs from 0 to 1. White gives 1.0 and gets dark icons, while mid grey
            // 0xFF808080 gives about 0.22 and is left alone.
            val luminance =
                ColorUtils.calculateLuminance(statusBarColor)
            if (luminance > 0.5 && window != null) {
                window.decorView?.let {
                    // The assignment puts this flag alone in place of the previous value; a dark
                    // color leaves the flags untouched.
                    it.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                }
            }
        }
        binding.cameraTopToolbar.setBackgroundColor(statusBarColor)
        barcodeCameraView.permissionBinding.cameraPermissionView.setBackgroundColor(statusBarColor)
    }
}
