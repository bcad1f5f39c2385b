/*
 * Applies one configured color to the window's status bar, the camera top toolbar and the
 * permission view's background. When the color is light, it asks for dark status bar icons. The
 * hosting Context must be an Activity.
 */
package io.gallero.sdk.ui.view.genericdocument.configuration

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager

import androidx.core.graphics.ColorUtils

import io.gallero.sdk.ui.genericdocument.databinding.GalleroSdkGenericDocumentCameraViewBinding
import io.gallero.sdk.ui.view.genericdocument.GenericDocumentCameraView
import io.gallero.sdk.ui.view.genericdocument.GenericDocumentCameraViewModel
import io.gallero.sdk.ui.view.genericdocument.list.GenericDocumentFieldListView

internal class StatusBarColorApplier(
    private val binding: GalleroSdkGenericDocumentCameraViewBinding,
    private val helper: GenericDocumentConfigurationHelper,
    private val param: GenericDocumentRecognizerConfigurationParams,
    private val cameraViewModel: GenericDocumentCameraViewModel,
    private val cameraView: GenericDocumentCameraView,
    private val context: Context,
    private val fieldListView: GenericDocumentFieldListView
) : (Any) -> Unit {

    override operator fun invoke(receiver: Any) {
        val color = helper.configuration[param.key] as Int
        // Throws ClassCastException when the view was created with a Context that is not an
        // Activity.
        val activity = context as Activity
        val window: Window? = activity.window
        // Without this flag the window does not draw the status bar background, so the color set
        // next would not show.
        window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window?.statusBarColor = color
        // For example, white has luminance 1.0, which is above 0.5, so dark icons are requested;
        // black at 0.0 leaves the flags as they were. The assignment replaces any other system UI
        // flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ColorUtils.calculateLuminance(color) > 0.5) {
            window?.decorView?.apply {
                systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
        binding.cameraTopToolbar.setBackgroundColor(color)
        cameraView.permissionBinding.root.setBackgroundColor(color)
    }
}
