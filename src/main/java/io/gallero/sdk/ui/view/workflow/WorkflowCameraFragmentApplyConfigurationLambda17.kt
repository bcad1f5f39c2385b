/*
 * Sets the polygon view's OK-state fill color from one camera configuration entry when invoked.
 */
package io.gallero.sdk.ui.view.workflow

import io.gallero.sdk.databinding.GalleroSdkWorkflowCameraViewBinding
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams

class WorkflowCameraFragmentApplyConfigurationLambda17(
    private val binding: GalleroSdkWorkflowCameraViewBinding,
    private val params: WorkflowScannerConfigurationParams,
    private val fragment: WorkflowCameraFragment
) : (Any) -> Unit {
    override fun invoke(requestParams: Any) {
        // The value is read at call time, so later map changes apply; a null or non-Int entry
        // throws.
        binding.polygonView.setFillColorOK(fragment.cameraConfiguration[params.key] as Int)
    }
}
