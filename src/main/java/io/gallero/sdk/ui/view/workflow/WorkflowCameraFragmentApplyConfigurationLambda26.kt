/*
 * Forwards one configuration entry to the view model's shutter sound setting.
 */
package io.gallero.sdk.ui.view.workflow

import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams

class WorkflowCameraFragmentApplyConfigurationLambda26(
    private val params: WorkflowScannerConfigurationParams,
    private val fragment: WorkflowCameraFragment
) : (Any) -> Unit {
    override fun invoke(requestParams: Any) {
        // The argument is unused, and the cast throws unless the entry is a non-null Boolean.
        fragment.workflowCameraViewModel
            .setShutterSoundEnabled(fragment.cameraConfiguration[params.key] as Boolean)
    }
}
