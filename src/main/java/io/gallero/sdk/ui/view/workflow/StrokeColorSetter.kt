package io.gallero.sdk.ui.view.workflow

import io.gallero.sdk.databinding.GalleroSdkWorkflowCameraViewBinding
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams

/**
 * A setter for updating the stroke color of polygon in the GalleroSDK workflow camera view.
 *
 * @property binding The GalleroSdkWorkflowCameraViewBinding instance for UI binding.
 * @property value The WorkflowScannerConfigurationParams instance for stroke color configuration.
 * @property fragment The WorkflowCameraFragment associated with the camera view.
 */
internal class StrokeColorSetter(
    private val binding: GalleroSdkWorkflowCameraViewBinding,
    private val value: WorkflowScannerConfigurationParams,
    private val fragment: WorkflowCameraFragment,
) :
    (Any) -> Unit {

    override fun invoke(propertyMetaData: Any) {
        // Only the regular stroke colour is set here; the OK-state colour comes from
        // ProgressAndStrokeColorOkSetter. The stored value must be an Int colour, otherwise the
        // cast throws.
        binding.polygonView.strokeColor = fragment.cameraConfiguration[value.key] as Int
    }
}
