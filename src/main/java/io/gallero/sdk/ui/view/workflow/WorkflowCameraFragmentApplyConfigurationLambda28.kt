/*
 * Sets the finder overlay's overlay color from one camera configuration entry whenever invoked.
 */
package io.gallero.sdk.ui.view.workflow

import io.gallero.sdk.databinding.GalleroSdkWorkflowCameraViewBinding
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams

class WorkflowCameraFragmentApplyConfigurationLambda28(
    private val binding: GalleroSdkWorkflowCameraViewBinding,
    private val params: WorkflowScannerConfigurationParams,
    private val fragment: WorkflowCameraFragment
) : (Any) -> Unit {
    override fun invoke(requestParams: Any) {
        // The argument is ignored, and the entry must be a non-null Int or the cast throws.
        binding.finderOverlay.setOverlayColor(fragment.cameraConfiguration[params.key] as Int)
    }
}
