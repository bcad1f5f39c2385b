/*
 * Sets the shutter button's inner color for manual mode from one camera configuration entry when
 * invoked.
 */
package io.gallero.sdk.ui.view.workflow

import io.gallero.sdk.databinding.GalleroSdkWorkflowCameraViewBinding
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams

class WorkflowCameraFragmentApplyConfigurationLambda25(
    private val binding: GalleroSdkWorkflowCameraViewBinding,
    private val params: WorkflowScannerConfigurationParams,
    private val fragment: WorkflowCameraFragment
) : (Any) -> Unit {
    override fun invoke(requestParams: Any) {
        // The argument is ignored, and the cast throws unless the entry under params.key is a
        // non-null Int.
        binding.shutterBtn.setShutterButtonManualInnerColor(fragment.cameraConfiguration[params.key] as Int)
    }
}
