package io.gallero.sdk.ui.view.workflow

import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams

/**
 * A setter class responsible for configuring the cleanup behavior upon receiving a cancel event for the Workflow Camera.
 *
 * @param value The [WorkflowScannerConfigurationParams] to configure the cleanup behavior upon cancel.
 * @param fragment The [WorkflowCameraFragment] associated with the setter.
 */
internal class CleanupOnCancelSetter(
    private val value: WorkflowScannerConfigurationParams,
    private val fragment: WorkflowCameraFragment,
) :
    (Any) -> Unit {
    /**
     * Reads the current configuration entry on each call instead of a captured value, so the
     * latest setting is passed on. A non-Boolean value makes the cast throw.
     */
    override fun invoke(propertyMetaData: Any) {
        fragment.workflowCameraViewModel.setCleanupOnCancel(
            fragment.cameraConfiguration[value.key] as Boolean
        )
    }
}
