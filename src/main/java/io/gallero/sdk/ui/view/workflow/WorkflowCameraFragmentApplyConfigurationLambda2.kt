/*
 * Pushes one configuration entry into the workflow camera view's autosnapping sensitivity.
 */
package io.gallero.sdk.ui.view.workflow

import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams

class WorkflowCameraFragmentApplyConfigurationLambda2(
    private val params: WorkflowScannerConfigurationParams,
    private val fragment: WorkflowCameraFragment
) : (Any) -> Unit {
    override fun invoke(requestParams: Any) {
        // Reaches the view through the fragment's binding at call time, and the entry must be a
        // non-null Float.
        fragment.fragmentBinding.workflowCameraView.setAutosnappingSensitivity(fragment.cameraConfiguration[params.key] as Float)
    }
}
