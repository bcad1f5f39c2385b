/*
 * Applies a boolean configuration entry that, when true, sets the view model's shutterButtonHidden
 * flag, removes autoSnapBtn from the layout and turns auto-snapping on.
 */
package io.gallero.sdk.ui.view.camera.configuration

import android.app.Activity
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkActivityCameraBinding
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkCameraViewBinding
import io.gallero.sdk.ui.view.camera.DocumentScannerCameraViewModel

internal class ApplyShutterButtonHidden(
    private val binding: GalleroSdkCameraViewBinding,
    private val value: DocumentScannerConfigurationParams,
    private val helper: DocumentScannerConfigurationHelper,
    private val cameraViewModel: DocumentScannerCameraViewModel,
    private val cameraBinding: GalleroSdkActivityCameraBinding,
    private val activity: Activity
) : (Any) -> Unit {
    override fun invoke(t: Any) {
        val booleanValue = helper.configuration[value.key] as Boolean
        // A false value changes nothing, so whatever state was set earlier stays in place.
        if (booleanValue) {
            cameraViewModel.shutterButtonHidden = true
            binding.autoSnapBtn.visibility = android.view.View.GONE
            // Auto-snapping is switched on in the same step that removes its toggle, so it cannot
            // be turned off from this screen.
            cameraViewModel.setAutoSnappingEnabled(true)
        }
    }
}
