/*
 * Passes the CameraPreviewMode stored under the params key in the fragment's camera configuration
 * to the workflow camera view's setCameraPreviewMode; the cast throws for any other stored type.
 */
package io.gallero.sdk.ui.view.workflow

import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams

internal class SetCameraPreviewModeAction(
    private val params: WorkflowScannerConfigurationParams,
    private val fragment: WorkflowCameraFragment
) : (Any) -> Unit {
    override fun invoke(any: Any) {
        fragment.fragmentBinding.workflowCameraView.setCameraPreviewMode(
            fragment.cameraConfiguration[params.key] as CameraPreviewMode
        )
    }
}
