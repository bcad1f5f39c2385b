/*
 * Applies one configured color to the window's status bar, the top camera toolbar and the camera
 * permission view, so these areas share one background.
 */
package io.gallero.sdk.ui.view.workflow

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.WindowManager
import androidx.core.graphics.ColorUtils
import io.gallero.sdk.databinding.GalleroSdkWorkflowCameraViewBinding
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams

internal class StatusBarColor(
    private val binding: GalleroSdkWorkflowCameraViewBinding,
    private val params: WorkflowScannerConfigurationParams,
    private val fragment: WorkflowCameraFragment
) : Function1<Any, Unit> {
    override operator fun invoke(value: Any) {
        val color = fragment.cameraConfiguration[params.key] as Int
        // The fragment's context must be an Activity; otherwise this cast throws, as it also does
        // when the context is null.
        val window = (fragment.context as Activity).window
        window?.let {
            // The window draws the status bar color only while this flag is set.
            it.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            it.statusBarColor = color
            // Use dark status bar icons on light backgrounds
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ColorUtils.calculateLuminance(color) > 0.5) {
                it.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
            }
        }
        binding.cameraTopToolbar.setBackgroundColor(color)
        fragment.fragmentBinding.workflowCameraView.permissionBinding.cameraPermissionView.setBackgroundColor(color)
    }
}
