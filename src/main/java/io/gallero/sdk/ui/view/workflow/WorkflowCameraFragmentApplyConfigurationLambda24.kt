/*
 * Sets the shutter button's outer color for manual mode from one camera configuration entry when
 * invoked.
 */
package io.gallero.sdk.ui.view.workflow

import io.gallero.sdk.databinding.GalleroSdkWorkflowCameraViewBinding
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams

class WorkflowCameraFragmentApplyConfigurationLambda24(
    private val binding: GalleroSdkWorkflowCameraViewBinding,
    private val params: WorkflowScannerConfigurationParams,
    private val fragment: WorkflowCameraFragment
) : (Any) -> Unit {
    override fun invoke(requestParams: Any) {
        // The value is read at call time, and a null or non-Int entry makes the cast throw.
        binding.shutterBtn.setShutterButtonManualOuterColor(fragment.cameraConfiguration[params.key] as Int)
    }
}
