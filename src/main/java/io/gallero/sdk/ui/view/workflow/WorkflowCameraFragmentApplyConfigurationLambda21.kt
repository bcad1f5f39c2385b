/*
 * Turns the polygon view's autosnapping progress display on or off from one configuration entry.
 */
package io.gallero.sdk.ui.view.workflow

import io.gallero.sdk.databinding.GalleroSdkWorkflowCameraViewBinding
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams

class WorkflowCameraFragmentApplyConfigurationLambda21(
    private val binding: GalleroSdkWorkflowCameraViewBinding,
    private val params: WorkflowScannerConfigurationParams,
    private val fragment: WorkflowCameraFragment
) : (Any) -> Unit {
    override fun invoke(requestParams: Any) {
        // The argument is ignored, and the cast throws unless the entry under params.key is a
        // non-null Boolean.
        binding.polygonView.setAutoSnapProgressEnabled(fragment.cameraConfiguration[params.key] as Boolean)
    }
}
