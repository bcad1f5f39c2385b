/*
 * Applies one boolean entry to the all-caps setting of three buttons: cancel and save on the
 * camera view, and enable-camera on the permission view.
 */
package io.gallero.sdk.ui.view.camera.configuration

import android.app.Activity
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkActivityCameraBinding
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkCameraViewBinding
import io.gallero.sdk.ui.view.camera.DocumentScannerCameraViewModel

internal class DocumentScannerConfigurationHelperApplyConfigurationInlinedWithLambda56(
    private val binding: GalleroSdkCameraViewBinding,
    private val value: DocumentScannerConfigurationParams,
    private val helper: DocumentScannerConfigurationHelper,
    private val cameraViewModel: DocumentScannerCameraViewModel,
    private val cameraBinding: GalleroSdkActivityCameraBinding,
    private val activity: Activity
) : (Any) -> Unit {
    override fun invoke(t: Any) {
        // A single flag drives all three buttons, so they can't be set apart through this entry.
        val booleanValue = helper.configuration[value.key] as Boolean
        // isAllCaps only changes how the text is shown. With true, a label "cancel" appears as
        // "CANCEL" while the stored text stays "cancel".
        binding.cancelBtn.isAllCaps = booleanValue
        binding.saveBtn.isAllCaps = booleanValue
        cameraBinding.cameraView.permissionBinding.enableCameraBtn.isAllCaps = booleanValue
    }
}
