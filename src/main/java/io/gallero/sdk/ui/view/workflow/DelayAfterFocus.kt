/*
 * Passes the configured delay after focus completes, in milliseconds, from the fragment's camera
 * configuration to the camera view.
 */
package io.gallero.sdk.ui.view.workflow

import io.gallero.sdk.databinding.GalleroSdkWorkflowCameraViewBinding
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams

internal class DelayAfterFocus(
    private val binding: GalleroSdkWorkflowCameraViewBinding,
    private val params: WorkflowScannerConfigurationParams,
    private val fragment: WorkflowCameraFragment
) : Function1<Any, Unit> {
    override operator fun invoke(value: Any) {
        // The entry must be a boxed Long; an Int value fails this cast even when its number is
        // valid.
        binding.galleroCameraView.setDelayAfterFocusCompleteMs(fragment.cameraConfiguration[params.key] as Long)
    }
}
