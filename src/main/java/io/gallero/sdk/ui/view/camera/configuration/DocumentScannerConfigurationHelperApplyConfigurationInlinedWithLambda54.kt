/*
 * Sets the label of the permission view's enable-camera button to the String stored under
 * value.key in helper.configuration.
 */
package io.gallero.sdk.ui.view.camera.configuration

import android.app.Activity
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkActivityCameraBinding
import io.gallero.sdk.ui.view.camera.DocumentScannerCameraViewModel

internal class DocumentScannerConfigurationHelperApplyConfigurationInlinedWithLambda54(
    private val value: DocumentScannerConfigurationParams,
    private val helper: DocumentScannerConfigurationHelper,
    private val cameraViewModel: DocumentScannerCameraViewModel,
    private val cameraBinding: GalleroSdkActivityCameraBinding,
    private val activity: Activity
) : (Any) -> Unit {
    override fun invoke(t: Any) {
        // Only a real String is accepted. Any other type, or a missing entry, makes the cast
        // throw.
        cameraBinding.cameraView.permissionBinding.enableCameraBtn.text = helper.configuration[value.key] as String
    }
}
