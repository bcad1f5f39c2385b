package io.gallero.sdk.ui.view.workflow

import io.gallero.sdk.databinding.GalleroSdkWorkflowCameraViewBinding
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams

/**
 * A setter class responsible for configuring the stroke width of the polygon used in the Camera view.
 * @property binding The instance of [GalleroSdkWorkflowCameraViewBinding] to access the polygon view.
 * @property value The [WorkflowScannerConfigurationParams] used to retrieve the stroke width value.
 * @property fragment The instance of [WorkflowCameraFragment] that contains the camera view.
 */
internal class StrokeWidthSetter(
    private val binding: GalleroSdkWorkflowCameraViewBinding,
    private val value: WorkflowScannerConfigurationParams,
    private val fragment: WorkflowCameraFragment,
) :
    (Any) -> Unit {
    override fun invoke(propertyMetaData: Any) {
        // The width goes straight to the polygon view as an Int, with no range check or unit
        // conversion here. A value that is not an Int makes the cast throw.
        binding.polygonView.strokeWidth = fragment.cameraConfiguration[value.key] as Int
    }
}
