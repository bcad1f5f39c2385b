/*
 * Used as a function, this reads the configured entry for its params key from the helper's
 * configuration. It assigns the entry directly to the view model's document image size limit
 * property, rather than calling a setter.
 */
package io.gallero.sdk.ui.view.camera.configuration

import android.app.Activity
import io.gallero.sdk.persistence.PageStorageProcessor
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkActivityCameraBinding
import io.gallero.sdk.ui.view.camera.DocumentScannerCameraViewModel

internal class SetDocumentImageSizeLimit(
    private val value: DocumentScannerConfigurationParams,
    private val helper: DocumentScannerConfigurationHelper,
    private val cameraViewModel: DocumentScannerCameraViewModel,
    private val cameraBinding: GalleroSdkActivityCameraBinding,
    private val activity: Activity
) : (Any) -> Unit {
    /**
     * The entry must be a PageStorageProcessor.Configuration.Size. Any other type makes the cast
     * throw and leaves the previous limit in place.
     */
    override fun invoke(value: Any) {
        cameraViewModel.documentImageSizeLimit =
            helper.configuration[this.value.key] as PageStorageProcessor.Configuration.Size
    }

}
