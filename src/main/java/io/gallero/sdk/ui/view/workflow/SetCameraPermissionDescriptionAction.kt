/*
 * Copies the String stored under the params key in the fragment's camera configuration into the
 * permission screen's description text; a value of any other type makes the cast throw.
 */
package io.gallero.sdk.ui.view.workflow

import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams

internal class SetCameraPermissionDescriptionAction(
    private val params: WorkflowScannerConfigurationParams,
    private val fragment: WorkflowCameraFragment
) : (Any) -> Unit {
    override fun invoke(any: Any) {
        fragment.fragmentBinding.workflowCameraView.permissionBinding.cameraPermissionDescription.text =
            fragment.cameraConfiguration[params.key] as String
    }
}
