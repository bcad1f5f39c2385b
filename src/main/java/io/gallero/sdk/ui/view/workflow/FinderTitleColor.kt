/*
 * Colors the finder title text with the Int stored in the fragment's camera configuration under
 * the params key; the invoke argument is ignored and a non-Int entry throws.
 */
package io.gallero.sdk.ui.view.workflow

import io.gallero.sdk.databinding.GalleroSdkWorkflowCameraViewBinding
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams

internal class FinderTitleColor(
    private val binding: GalleroSdkWorkflowCameraViewBinding,
    private val params: WorkflowScannerConfigurationParams,
    private val fragment: WorkflowCameraFragment
) : Function1<Any, Unit> {
    override operator fun invoke(value: Any) {
        binding.finderTitle.setTextColor(fragment.cameraConfiguration[params.key] as Int)
    }
}
