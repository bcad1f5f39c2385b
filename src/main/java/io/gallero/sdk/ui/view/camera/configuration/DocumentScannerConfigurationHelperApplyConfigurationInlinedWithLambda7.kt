/*
 * Passes the Float stored under value.key in helper.configuration to
 * cameraViewModel.setAutosnappingSensitivity.
 */
package io.gallero.sdk.ui.view.camera.configuration

import android.app.Activity
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkActivityCameraBinding
import io.gallero.sdk.ui.view.camera.DocumentScannerCameraViewModel

internal class DocumentScannerConfigurationHelperApplyConfigurationInlinedWithLambda7(
    private val value: DocumentScannerConfigurationParams,
    private val helper: DocumentScannerConfigurationHelper,
    private val cameraViewModel: DocumentScannerCameraViewModel,
    private val cameraBinding: GalleroSdkActivityCameraBinding,
    private val activity: Activity
) : (Any) -> Unit {
    override fun invoke(t: Any) {
        // There is no numeric conversion here. A stored Double such as 0.5 makes the cast throw,
        // so the entry must be a Float such as 0.5f.
        cameraViewModel.setAutosnappingSensitivity(helper.configuration[value.key] as Float)
    }
}
