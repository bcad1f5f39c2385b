/*
 * Sets the finder message text color to the Int color stored in the fragment's camera
 * configuration under the params key, ignoring the argument passed to invoke.
 */
package io.gallero.sdk.ui.view.workflow

import io.gallero.sdk.databinding.GalleroSdkWorkflowCameraViewBinding
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams

internal class FinderMessageColor(
    private val binding: GalleroSdkWorkflowCameraViewBinding,
    private val params: WorkflowScannerConfigurationParams,
    private val fragment: WorkflowCameraFragment
) : Function1<Any, Unit> {
    override operator fun invoke(value: Any) {
        binding.finderMessage.setTextColor(fragment.cameraConfiguration[params.key] as Int)
    }
}
