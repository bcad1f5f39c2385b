/*
 * When invoked, copies the camera configuration entry stored under the parameter's key into the
 * view model as the document image size limit; the receiver argument is unused.
 */
package io.gallero.sdk.ui.view.workflow

import io.gallero.sdk.persistence.PageStorageProcessor
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams

internal class ApplyConfigurationDocumentImageSizeLimit(
    private val value: WorkflowScannerConfigurationParams,
    private val fragment: WorkflowCameraFragment
) : (Any) -> Unit {
    override fun invoke(receiver: Any) {
        // The cast throws if the stored entry is null or not a Size.
        fragment.workflowCameraViewModel.setDocumentImageSizeLimit(
            fragment.cameraConfiguration[value.key] as PageStorageProcessor.Configuration.Size
        )
    }
}
