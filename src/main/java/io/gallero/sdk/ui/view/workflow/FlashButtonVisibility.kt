/*
 * Sets the flash button's visibility from a configured Boolean under the params key, combined with
 * whether the device supports a camera flash.
 */
package io.gallero.sdk.ui.view.workflow

import android.content.pm.PackageManager
import androidx.core.view.isVisible
import io.gallero.sdk.databinding.GalleroSdkWorkflowCameraViewBinding
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams

internal class FlashButtonVisibility(
    private val binding: GalleroSdkWorkflowCameraViewBinding,
    private val params: WorkflowScannerConfigurationParams,
    private val fragment: WorkflowCameraFragment
) : Function1<Any, Unit> {
    /**
     * A true value hides the button; with false, a device without FEATURE_CAMERA_FLASH still hides
     * it, and isVisible set to false means GONE.
     */
    override operator fun invoke(value: Any) {
        // Shown only when not hidden by configuration and the device has a flash
        binding.flashBtn.isVisible = !(fragment.cameraConfiguration[params.key] as Boolean) &&
                binding.flashBtn.context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
    }
}
