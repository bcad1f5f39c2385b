package io.gallero.sdk.ui.view.workflow

import io.gallero.sdk.databinding.GalleroSdkWorkflowCameraViewBinding
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams

/**
 * A setter class for configuring the corner radius of the polygon view used in the WorkflowCameraFragment.
 * @param binding The GalleroSdkWorkflowCameraViewBinding instance for UI bindings.
 * @param value The WorkflowScannerConfigurationParams to retrieve the corner radius configuration.
 * @param fragment The WorkflowCameraFragment instance where the corner radius will be applied.
 */
internal class CornerRadiusSetter(
    private val binding: GalleroSdkWorkflowCameraViewBinding,
    private val value: WorkflowScannerConfigurationParams,
    private val fragment: WorkflowCameraFragment,
) :
    (Any) -> Unit {
    override fun invoke(propertyMetaData: Any) {
        // The radius is applied as given, without conversion or clamping. Like the other setters,
        // this ignores the metadata argument and throws if the value is not an Int.
        binding.polygonView.cornerRadius = fragment.cameraConfiguration[value.key] as Int
    }
}
