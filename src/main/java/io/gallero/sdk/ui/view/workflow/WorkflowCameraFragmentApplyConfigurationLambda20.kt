/*
 * Sets the stroke width of the polygon view's autosnapping progress from one configuration entry
 * when invoked.
 */
package io.gallero.sdk.ui.view.workflow

import io.gallero.sdk.databinding.GalleroSdkWorkflowCameraViewBinding
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams

class WorkflowCameraFragmentApplyConfigurationLambda20(
    private val binding: GalleroSdkWorkflowCameraViewBinding,
    private val params: WorkflowScannerConfigurationParams,
    private val fragment: WorkflowCameraFragment
) : (Any) -> Unit {
    override fun invoke(requestParams: Any) {
        // The width is cast to Int, not Float, so a null or non-Int entry throws here.
        binding.polygonView.setAutoSnappingProgressStrokeWidth(fragment.cameraConfiguration[params.key] as Int)
    }
}
