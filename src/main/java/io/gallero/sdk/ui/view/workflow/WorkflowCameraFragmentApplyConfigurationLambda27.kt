/*
 * Sets the finder overlay's stroke color from one camera configuration entry whenever invoked.
 */
package io.gallero.sdk.ui.view.workflow

import io.gallero.sdk.databinding.GalleroSdkWorkflowCameraViewBinding
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams

class WorkflowCameraFragmentApplyConfigurationLambda27(
    private val binding: GalleroSdkWorkflowCameraViewBinding,
    private val params: WorkflowScannerConfigurationParams,
    private val fragment: WorkflowCameraFragment
) : (Any) -> Unit {
    override fun invoke(requestParams: Any) {
        // The value is looked up at call time, and a null or non-Int entry under params.key
        // throws.
        binding.finderOverlay.setStrokeColor(fragment.cameraConfiguration[params.key] as Int)
    }
}
