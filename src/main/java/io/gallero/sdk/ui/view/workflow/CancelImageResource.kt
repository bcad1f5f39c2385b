/*
 * Sets the cancel view's drawable from a resource id stored in the fragment's camera configuration
 * under the params key; the invoke argument is not used.
 */
package io.gallero.sdk.ui.view.workflow

import io.gallero.sdk.databinding.GalleroSdkWorkflowCameraViewBinding
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams

internal class CancelImageResource(
    private val binding: GalleroSdkWorkflowCameraViewBinding,
    private val params: WorkflowScannerConfigurationParams,
    private val fragment: WorkflowCameraFragment
) : Function1<Any, Unit> {
    override operator fun invoke(value: Any) {
        binding.cancelView.setImageDrawableResource(
            fragment.cameraConfiguration[params.key] as Int)
    }
}
