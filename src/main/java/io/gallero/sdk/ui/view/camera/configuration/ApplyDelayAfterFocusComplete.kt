/*
 * Copies a stored delay onto the camera view: each call looks up the entry for params.key in
 * helper.configuration and passes it to galleroCameraView as the wait in milliseconds after focus
 * completes.
 */
package io.gallero.sdk.ui.view.camera.configuration

import android.app.Activity
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkActivityCameraBinding
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkCameraViewBinding
import io.gallero.sdk.ui.view.camera.DocumentScannerCameraViewModel

internal class ApplyDelayAfterFocusComplete(
    private val binding: GalleroSdkCameraViewBinding,
    private val params: DocumentScannerConfigurationParams,
    private val helper: DocumentScannerConfigurationHelper,
    private val model: DocumentScannerCameraViewModel,
    private val cameraBinding: GalleroSdkActivityCameraBinding,
    private val activity: Activity
) : (Any) -> Unit {
    override fun invoke(p1: Any) {
        // The stored entry must be a Long; a boxed Int or a null makes this cast throw.
        binding.galleroCameraView.setDelayAfterFocusCompleteMs(helper.configuration[params.key] as Long)
    }
}
