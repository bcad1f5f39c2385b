/*
 * Sets the stroke color of the polygon view's autosnapping progress from one configuration entry
 * when invoked.
 */
package io.gallero.sdk.ui.view.workflow

import io.gallero.sdk.databinding.GalleroSdkWorkflowCameraViewBinding
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams

class WorkflowCameraFragmentApplyConfigurationLambda19(
    private val binding: GalleroSdkWorkflowCameraViewBinding,
    private val params: WorkflowScannerConfigurationParams,
    private val fragment: WorkflowCameraFragment
) : (Any) -> Unit {
    override fun invoke(requestParams: Any) {
        // The argument is ignored, and a missing-valued or non-Int entry makes the cast throw.
        binding.polygonView.setAutoSnappingProgressStrokeColor(fragment.cameraConfiguration[params.key] as Int)
    }
}
