/*
 * Replaces the explanatory text on the camera permission view with the String stored under
 * value.key in helper.configuration.
 */
package io.gallero.sdk.ui.view.camera.configuration

import android.app.Activity
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkActivityCameraBinding
import io.gallero.sdk.ui.view.camera.DocumentScannerCameraViewModel

internal class DocumentScannerConfigurationHelperApplyConfigurationInlinedWithLambda53(
    private val value: DocumentScannerConfigurationParams,
    private val helper: DocumentScannerConfigurationHelper,
    private val cameraViewModel: DocumentScannerCameraViewModel,
    private val cameraBinding: GalleroSdkActivityCameraBinding,
    private val activity: Activity
) : (Any) -> Unit {
    override fun invoke(t: Any) {
        // The cast throws if the entry is missing or not a String, for example a string resource
        // id stored as an Int.
        cameraBinding.cameraView.permissionBinding.cameraPermissionDescription.text = helper.configuration[value.key] as String
    }
}
