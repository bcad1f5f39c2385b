/*
 * When invoked, passes the camera configuration entry under the parameter's key to the view model
 * as the ignore-bad-aspect-ratio flag.
 */
package io.gallero.sdk.ui.view.workflow

import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams

internal class ApplyConfigurationIgnoreBadAspectRatio(
    private val value: WorkflowScannerConfigurationParams,
    private val fragment: WorkflowCameraFragment
) : (Any) -> Unit {
    override fun invoke(receiver: Any) {
        // The cast throws if the stored entry is null or not a Boolean.
        fragment.workflowCameraViewModel.setIgnoreBadAspectRatio(
            fragment.cameraConfiguration[value.key] as Boolean
        )
    }
}
