package io.gallero.sdk.ui.view.workflow

import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams

/**
 * A setter for enabling or disabling the flash for the camera.
 *
 * @property value The WorkflowScannerConfigurationParams for flash enable/disable.
 * @property fragment The [WorkflowCameraFragment] used for camera control.
 */
internal class FlashEnabledSetter(
    private val value: WorkflowScannerConfigurationParams,
    private val fragment: WorkflowCameraFragment,
) :
    (Any) -> Unit {
    /**
     * The metadata argument is ignored. The flag is read from the fragment's configuration on each
     * call, and a non-Boolean value makes the cast throw.
     */
    override fun invoke(propertyMetaData: Any) {
        fragment.workflowCameraViewModel.setFlashEnabled(
            fragment.cameraConfiguration[value.key] as Boolean
        )
    }
}
