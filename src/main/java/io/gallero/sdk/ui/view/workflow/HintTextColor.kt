/*
 * Sets the hint's text color to the Int stored in the fragment's camera configuration under the
 * params key; the value handed to invoke is not used.
 */
package io.gallero.sdk.ui.view.workflow

import io.gallero.sdk.databinding.GalleroSdkWorkflowCameraViewBinding
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams

internal class HintTextColor(
    private val binding: GalleroSdkWorkflowCameraViewBinding,
    private val params: WorkflowScannerConfigurationParams,
    private val fragment: WorkflowCameraFragment
) : Function1<Any, Unit> {
    override operator fun invoke(value: Any) {
        binding.hint.setTextColor(fragment.cameraConfiguration[params.key] as Int)
    }
}
