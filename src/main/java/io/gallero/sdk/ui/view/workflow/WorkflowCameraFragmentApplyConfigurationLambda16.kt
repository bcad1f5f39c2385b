/*
 * Sets the polygon view's fill color from one camera configuration entry whenever invoked.
 */
package io.gallero.sdk.ui.view.workflow

import io.gallero.sdk.databinding.GalleroSdkWorkflowCameraViewBinding
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams

class WorkflowCameraFragmentApplyConfigurationLambda16(
    private val binding: GalleroSdkWorkflowCameraViewBinding,
    private val params: WorkflowScannerConfigurationParams,
    private val fragment: WorkflowCameraFragment
) : (Any) -> Unit {
    override fun invoke(requestParams: Any) {
        // The argument is ignored, and a null or non-Int entry under params.key makes the cast
        // throw.
        binding.polygonView.setFillColor(fragment.cameraConfiguration[params.key] as Int)
    }
}
