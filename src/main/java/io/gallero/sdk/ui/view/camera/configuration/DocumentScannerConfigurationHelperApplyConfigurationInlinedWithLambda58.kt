/*
 * Passes the boolean stored under value.key in helper.configuration to
 * galleroCameraView.forceMaxSnappingSize.
 */
package io.gallero.sdk.ui.view.camera.configuration

import android.app.Activity
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkActivityCameraBinding
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkCameraViewBinding
import io.gallero.sdk.ui.view.camera.DocumentScannerCameraViewModel

internal class DocumentScannerConfigurationHelperApplyConfigurationInlinedWithLambda58(
    private val binding: GalleroSdkCameraViewBinding,
    private val value: DocumentScannerConfigurationParams,
    private val helper: DocumentScannerConfigurationHelper,
    private val cameraViewModel: DocumentScannerCameraViewModel,
    private val cameraBinding: GalleroSdkActivityCameraBinding,
    private val activity: Activity
) : (Any) -> Unit {
    override fun invoke(t: Any) {
        // The view reads this flag itself. A missing entry or a non-Boolean value makes the cast
        // throw before the flag is set.
        binding.galleroCameraView.forceMaxSnappingSize = helper.configuration[value.key] as Boolean
    }
}
