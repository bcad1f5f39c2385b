/*
 * When invoked, sets the view model's image scale from the camera configuration entry stored under
 * the parameter's key.
 */
package io.gallero.sdk.ui.view.workflow

import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams

internal class ApplyConfigurationImageScale(
    private val value: WorkflowScannerConfigurationParams,
    private val fragment: WorkflowCameraFragment
) : (Any) -> Unit {
    override fun invoke(receiver: Any) {
        // The entry must be a Float: a stored Int or Double fails this cast.
        fragment.workflowCameraViewModel.setImageScale(
            fragment.cameraConfiguration[value.key] as Float
        )
    }
}
