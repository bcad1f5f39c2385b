/*
 * Takes the CameraOrientationMode stored under the params key in the fragment's camera
 * configuration and hands it to the workflow camera view; the cast throws if another type is
 * stored there.
 */
package io.gallero.sdk.ui.view.workflow

import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams

internal class SetCameraOrientationModeAction(
    private val params: WorkflowScannerConfigurationParams,
    private val fragment: WorkflowCameraFragment
) : (Any) -> Unit {
    override fun invoke(any: Any) {
        fragment.fragmentBinding.workflowCameraView.setCameraOrientationMode(
            fragment.cameraConfiguration[params.key] as CameraOrientationMode
        )
    }
}
