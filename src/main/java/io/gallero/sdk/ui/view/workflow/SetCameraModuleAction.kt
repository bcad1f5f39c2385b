/*
 * Passes the CameraModule stored under the params key in the fragment's camera configuration to
 * the workflow camera view's setCameraModule; any other stored type makes the cast throw.
 */
package io.gallero.sdk.ui.view.workflow

import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams

internal class SetCameraModuleAction(
    private val params: WorkflowScannerConfigurationParams,
    private val fragment: WorkflowCameraFragment
) : (Any) -> Unit {
    override fun invoke(any: Any) {
        fragment.fragmentBinding.workflowCameraView.setCameraModule(
            fragment.cameraConfiguration[params.key] as CameraModule
        )
    }
}
