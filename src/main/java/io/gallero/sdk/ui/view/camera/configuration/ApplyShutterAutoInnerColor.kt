/*
 * Pushes a stored color into the shutter button through setShutterButtonAutoInnerColor, reading
 * the Int at params.key from helper.configuration on each call.
 */
package io.gallero.sdk.ui.view.camera.configuration

import android.app.Activity
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkActivityCameraBinding
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkCameraViewBinding
import io.gallero.sdk.ui.view.camera.DocumentScannerCameraViewModel

internal class ApplyShutterAutoInnerColor(
    private val binding: GalleroSdkCameraViewBinding,
    private val params: DocumentScannerConfigurationParams,
    private val helper: DocumentScannerConfigurationHelper,
    private val model: DocumentScannerCameraViewModel,
    private val cameraBinding: GalleroSdkActivityCameraBinding,
    private val activity: Activity
) : (Any) -> Unit {
    override fun invoke(p1: Any) {
        // Only this one shutter color is set here; the other three shutter colors are applied by
        // the sibling classes in this package.
        binding.shutterBtn.setShutterButtonAutoInnerColor(
            helper.configuration[params.key] as Int
        )
    }
}
