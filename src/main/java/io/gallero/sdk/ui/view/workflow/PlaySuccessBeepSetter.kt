package io.gallero.sdk.ui.view.workflow

import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams

/**
 * A setter class responsible for configuring the playing of a success beep in the [WorkflowCameraFragment].
 *
 * @param value The configuration parameter for playing the success beep.
 * @param fragment The [WorkflowCameraFragment] for which the success beep setting is configured.
 */
internal class PlaySuccessBeepSetter(
    private val value: WorkflowScannerConfigurationParams,
    private val fragment: WorkflowCameraFragment,
) : (Any) -> Unit {

    override fun invoke(propertyMetaData: Any) {
        // Only updates the fragment field, ignoring the metadata argument. A value that is not a
        // Boolean, including null, makes the cast throw.
        fragment.playSuccessBeep = fragment.cameraConfiguration[value.key] as Boolean
    }
}
