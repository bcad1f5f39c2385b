/*
 * Sets the shutter button's inner color for auto mode from one camera configuration entry when
 * invoked.
 */
package io.gallero.sdk.ui.view.workflow

import io.gallero.sdk.databinding.GalleroSdkWorkflowCameraViewBinding
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams

class WorkflowCameraFragmentApplyConfigurationLambda23(
    private val binding: GalleroSdkWorkflowCameraViewBinding,
    private val params: WorkflowScannerConfigurationParams,
    private val fragment: WorkflowCameraFragment
) : (Any) -> Unit {
    override fun invoke(requestParams: Any) {
        // The argument is unused, and the entry under params.key must be a non-null Int or the
        // cast throws.
        binding.shutterBtn.setShutterButtonAutoInnerColor(fragment.cameraConfiguration[params.key] as Int)
    }
}
