/*
 * Turns shadow drawing on the polygon overlay on or off from a stored flag, reading
 * helper.configuration at params.key on each call.
 */
package io.gallero.sdk.ui.view.camera.configuration

import android.app.Activity
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkActivityCameraBinding
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkCameraViewBinding
import io.gallero.sdk.ui.view.camera.DocumentScannerCameraViewModel

internal class ApplyDrawShadows(
    private val binding: GalleroSdkCameraViewBinding,
    private val params: DocumentScannerConfigurationParams,
    private val helper: DocumentScannerConfigurationHelper,
    private val model: DocumentScannerCameraViewModel,
    private val cameraBinding: GalleroSdkActivityCameraBinding,
    private val activity: Activity
) : (Any) -> Unit {
    override fun invoke(p1: Any) {
        // The entry must be a Boolean; a null or any other type makes the cast throw.
        binding.polygonView.setDrawShadows(helper.configuration[params.key] as Boolean)
    }
}
