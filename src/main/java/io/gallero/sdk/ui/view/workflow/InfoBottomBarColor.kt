/*
 * Paints the info bottom bar background with the Int color read from the fragment's camera
 * configuration under the params key, ignoring the invoke argument.
 */
package io.gallero.sdk.ui.view.workflow

import io.gallero.sdk.databinding.GalleroSdkWorkflowCameraViewBinding
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams

internal class InfoBottomBarColor(
    private val binding: GalleroSdkWorkflowCameraViewBinding,
    private val params: WorkflowScannerConfigurationParams,
    private val fragment: WorkflowCameraFragment
) : Function1<Any, Unit> {
    override operator fun invoke(value: Any) {
        binding.infoBottomBar.setBackgroundColor(fragment.cameraConfiguration[params.key] as Int)
    }
}
