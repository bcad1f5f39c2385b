/*
 * Sets the workflow camera view's hintTooDark text to the String stored under the params key in
 * the fragment's camera configuration.
 */
package io.gallero.sdk.ui.view.workflow

import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams

internal class SetHintTooDarkAction(
    private val params: WorkflowScannerConfigurationParams,
    private val fragment: WorkflowCameraFragment
) : (Any) -> Unit {
    override fun invoke(any: Any) {
        fragment.fragmentBinding.workflowCameraView.hintTooDark =
            fragment.cameraConfiguration[params.key] as String
    }
}
