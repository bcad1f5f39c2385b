/*
 * Sets the shutter button's outer color for auto mode from one camera configuration entry when
 * invoked.
 */
package io.gallero.sdk.ui.view.workflow

import io.gallero.sdk.databinding.GalleroSdkWorkflowCameraViewBinding
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams

class WorkflowCameraFragmentApplyConfigurationLambda22(
    private val binding: GalleroSdkWorkflowCameraViewBinding,
    private val params: WorkflowScannerConfigurationParams,
    private val fragment: WorkflowCameraFragment
) : (Any) -> Unit {
    override fun invoke(requestParams: Any) {
        // The value is read when called, not when built, and a null or non-Int entry throws.
        binding.shutterBtn.setShutterButtonAutoOuterColor(fragment.cameraConfiguration[params.key] as Int)
    }
}
