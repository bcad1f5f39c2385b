/*
 * Sets the cancel view's text to the String stored in the fragment's camera configuration under
 * the params key; a non-String entry makes the cast throw.
 */
package io.gallero.sdk.ui.view.workflow

import io.gallero.sdk.databinding.GalleroSdkWorkflowCameraViewBinding
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams

internal class CancelText(
    private val binding: GalleroSdkWorkflowCameraViewBinding,
    private val params: WorkflowScannerConfigurationParams,
    private val fragment: WorkflowCameraFragment
) : Function1<Any, Unit> {
    override operator fun invoke(value: Any) {
        binding.cancelView.setText(fragment.cameraConfiguration[params.key] as String)
    }
}
