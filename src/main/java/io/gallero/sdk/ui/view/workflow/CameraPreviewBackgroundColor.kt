/*
 * Applies a configured color to the camera preview background, reading it from the fragment's
 * camera configuration under the params key and ignoring the value passed to invoke.
 */
package io.gallero.sdk.ui.view.workflow

import android.view.View
import io.gallero.sdk.R
import io.gallero.sdk.databinding.GalleroSdkWorkflowCameraViewBinding
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams

internal class CameraPreviewBackgroundColor(
    private val binding: GalleroSdkWorkflowCameraViewBinding,
    private val params: WorkflowScannerConfigurationParams,
    private val fragment: WorkflowCameraFragment
) : Function1<Any, Unit> {
    override operator fun invoke(value: Any) {
        val color = fragment.cameraConfiguration[params.key] as Int
        val view = binding.cameraHolder.findViewById<View>(R.id.camera_preview_view)
        // The preview view may be absent from the holder, so the holder itself gets the color
        // instead.
        if (view != null) {
            view.setBackgroundColor(color)
        } else {
            binding.cameraHolder.setBackgroundColor(color)
        }
    }
}
