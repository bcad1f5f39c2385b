/*
 * Toggles shadow drawing on the polygon view from one camera configuration entry when invoked.
 */
package io.gallero.sdk.ui.view.workflow

import io.gallero.sdk.databinding.GalleroSdkWorkflowCameraViewBinding
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams

class WorkflowCameraFragmentApplyConfigurationLambda18(
    private val binding: GalleroSdkWorkflowCameraViewBinding,
    private val params: WorkflowScannerConfigurationParams,
    private val fragment: WorkflowCameraFragment
) : (Any) -> Unit {
    override fun invoke(requestParams: Any) {
        // The argument is unused, and the entry under params.key must be a non-null Boolean or the
        // cast throws.
        binding.polygonView.setDrawShadows(fragment.cameraConfiguration[params.key] as Boolean)
    }
}
