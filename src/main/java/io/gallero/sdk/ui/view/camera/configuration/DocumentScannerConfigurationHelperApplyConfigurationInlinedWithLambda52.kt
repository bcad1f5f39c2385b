/*
 * Copies the Int stored under value.key in helper.configuration into
 * cameraViewModel.hardwareButtonKeyCode.
 */
package io.gallero.sdk.ui.view.camera.configuration

import android.app.Activity
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkActivityCameraBinding
import io.gallero.sdk.ui.view.camera.DocumentScannerCameraViewModel

internal class DocumentScannerConfigurationHelperApplyConfigurationInlinedWithLambda52(
    private val value: DocumentScannerConfigurationParams,
    private val helper: DocumentScannerConfigurationHelper,
    private val cameraViewModel: DocumentScannerCameraViewModel,
    private val cameraBinding: GalleroSdkActivityCameraBinding,
    private val activity: Activity
) : (Any) -> Unit {
    override fun invoke(t: Any) {
        // The value must be a boxed Int. A Long or a missing entry throws instead of being
        // converted.
        cameraViewModel.hardwareButtonKeyCode = helper.configuration[value.key] as Int
    }
}
