/*
 * Copies the configured String under the params key into the workflow camera view's hintDontMove
 * property, reached through the fragment's binding.
 */
package io.gallero.sdk.ui.view.workflow

import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams

internal class HintDontMove(
    private val params: WorkflowScannerConfigurationParams,
    private val fragment: WorkflowCameraFragment
) : Function1<Any, Unit> {
    override operator fun invoke(value: Any) {
        fragment.fragmentBinding.workflowCameraView.hintDontMove =
            fragment.cameraConfiguration[params.key] as String
    }
}
