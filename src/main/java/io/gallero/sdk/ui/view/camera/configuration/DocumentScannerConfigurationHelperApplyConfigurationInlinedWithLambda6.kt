/*
 * Copies the Int stored under value.key in helper.configuration into
 * cameraViewModel.maxNumberOfPages.
 */
package io.gallero.sdk.ui.view.camera.configuration

import android.app.Activity
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkActivityCameraBinding
import io.gallero.sdk.ui.view.camera.DocumentScannerCameraViewModel

internal class DocumentScannerConfigurationHelperApplyConfigurationInlinedWithLambda6(
    private val value: DocumentScannerConfigurationParams,
    private val helper: DocumentScannerConfigurationHelper,
    private val cameraViewModel: DocumentScannerCameraViewModel,
    private val cameraBinding: GalleroSdkActivityCameraBinding,
    private val activity: Activity
) : (Any) -> Unit {
    override fun invoke(t: Any) {
        // The cast needs a boxed Int. A stored Long such as 5L throws rather than becoming 5.
        cameraViewModel.maxNumberOfPages = helper.configuration[value.key] as Int
    }
}
