/*
 * Builds a rounded-rectangle drawable for the hint view. It takes the corner radius and fill color
 * from the fragment's camera configuration when their keys are present and from SDK resources
 * otherwise.
 */
package io.gallero.sdk.ui.view.workflow

import android.graphics.drawable.GradientDrawable
import androidx.core.content.ContextCompat
import io.gallero.sdk.R
import io.gallero.sdk.databinding.GalleroSdkWorkflowCameraViewBinding
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams

internal class SetHintBackgroundAction(
    private val binding: GalleroSdkWorkflowCameraViewBinding,
    private val fragment: WorkflowCameraFragment
) : (Any) -> Unit {
    override fun invoke(any: Any) {
        // A configured radius is used as raw pixels, like the default, which getDimensionPixelSize
        // already converts to pixels; a stored 12 gives a 12px corner. requireContext throws
        // unless the fragment is attached.
        val radius: Int =
            if (fragment.cameraConfiguration.containsKey(WorkflowScannerConfigurationParams.HINT_CORNER_RADIUS.key)) {
                fragment.cameraConfiguration[WorkflowScannerConfigurationParams.HINT_CORNER_RADIUS.key] as Int
            } else {
                fragment.requireContext()
                    .resources
                    .getDimensionPixelSize(R.dimen.default_hint_corner_radius)
            }

        // Either way the result is a packed ARGB int, stored directly or resolved from the color
        // resource.
        val color: Int =
            if (fragment.cameraConfiguration.containsKey(WorkflowScannerConfigurationParams.HINT_BACKGROUND_COLOR.key)) {
                fragment.cameraConfiguration[WorkflowScannerConfigurationParams.HINT_BACKGROUND_COLOR.key] as Int
            } else {
                ContextCompat.getColor(fragment.requireContext(), R.color.gallero_sdk_workflow_camera_hint_bg)
            }

        // A fresh drawable is built on every call, so the hint's earlier background is replaced,
        // not edited.
        val defaultHintBackground = GradientDrawable()
        defaultHintBackground.shape = GradientDrawable.RECTANGLE
        defaultHintBackground.cornerRadius = radius.toFloat()
        defaultHintBackground.setColor(color)
        binding.hint.background = defaultHintBackground
    }
}
