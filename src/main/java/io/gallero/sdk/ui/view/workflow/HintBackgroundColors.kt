/*
 * Fills the hint's gradient background with one configured color by setting both gradient stops to
 * it, which gives a solid fill.
 */
package io.gallero.sdk.ui.view.workflow

import android.graphics.drawable.GradientDrawable
import io.gallero.sdk.databinding.GalleroSdkWorkflowCameraViewBinding
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams

internal class HintBackgroundColors(
    private val binding: GalleroSdkWorkflowCameraViewBinding,
    private val params: WorkflowScannerConfigurationParams,
    private val fragment: WorkflowCameraFragment
) : Function1<Any, Unit> {
    override operator fun invoke(value: Any) {
        // The hint background must be a GradientDrawable; any other drawable type makes this cast
        // throw.
        with(binding.hint.background as GradientDrawable) {
            val color = fragment.cameraConfiguration[params.key] as Int
            val colors = intArrayOf(color, color)
            // mutate instance otherwise all objects referencing this drawable will be changed.
            val gradientDrawable = mutate() as GradientDrawable
            gradientDrawable.colors = colors
        }
    }
}
