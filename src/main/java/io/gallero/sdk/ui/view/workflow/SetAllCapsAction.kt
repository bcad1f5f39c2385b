/*
 * Reads a Boolean from the fragment's camera configuration under the params key and applies it as
 * the all-caps flag of both the cancel view and the permission screen's enable-camera button, so
 * the two stay in step.
 */
package io.gallero.sdk.ui.view.workflow

import io.gallero.sdk.databinding.GalleroSdkWorkflowCameraViewBinding
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams

internal class SetAllCapsAction(
    private val binding: GalleroSdkWorkflowCameraViewBinding,
    private val params: WorkflowScannerConfigurationParams,
    private val fragment: WorkflowCameraFragment
) : (Any) -> Unit {
    override fun invoke(any: Any) {
        // The cast throws if the stored value is not a Boolean.
        with(fragment.cameraConfiguration[params.key] as Boolean) {
            binding.cancelView.isAllCaps = this
            fragment.fragmentBinding.workflowCameraView.permissionBinding.enableCameraBtn.setAllCaps(this)
        }
    }
}
