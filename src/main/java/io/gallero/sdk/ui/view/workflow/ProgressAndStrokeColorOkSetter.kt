package io.gallero.sdk.ui.view.workflow

import android.graphics.PorterDuff
import io.gallero.sdk.databinding.GalleroSdkWorkflowCameraViewBinding
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams

/**
 * A setter class responsible for setting the progress color and stroke color for OK status in the Workflow Camera View.
 *
 * @property binding The [GalleroSdkWorkflowCameraViewBinding] instance.
 * @property value The [WorkflowScannerConfigurationParams] used for configuration.
 * @property fragment The [WorkflowCameraFragment] associated with the camera view.
 */
internal class ProgressAndStrokeColorOkSetter(
    private val binding: GalleroSdkWorkflowCameraViewBinding,
    private val value: WorkflowScannerConfigurationParams,
    private val fragment: WorkflowCameraFragment,
) :
    (Any) -> Unit {
    override fun invoke(propertyMetaData: Any) {
        // SRC_IN keeps the drawable's shape and alpha but replaces its colour, so the progress
        // spinner shows exactly the configured colour.
        binding.progressView.indeterminateDrawable.setColorFilter(
            fragment.cameraConfiguration[value.key] as Int,
            PorterDuff.Mode.SRC_IN,
        )
        // Reads the same key as the spinner tint, so the spinner and the OK-state polygon outline
        // share one colour.
        binding.polygonView.strokeColorOK = fragment.cameraConfiguration[value.key] as Int
    }
}
