/*
 * Recolors the hint's background shape with a stored color, read from helper.configuration at
 * params.key on each call.
 */
package io.gallero.sdk.ui.view.camera.configuration

import android.app.Activity
import android.graphics.drawable.GradientDrawable
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkActivityCameraBinding
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkCameraViewBinding
import io.gallero.sdk.ui.view.camera.DocumentScannerCameraViewModel

internal class ApplyHintBackgroundColor(
    private val binding: GalleroSdkCameraViewBinding,
    private val params: DocumentScannerConfigurationParams,
    private val helper: DocumentScannerConfigurationHelper,
    private val model: DocumentScannerCameraViewModel,
    private val cameraBinding: GalleroSdkActivityCameraBinding,
    private val activity: Activity
) : (Any) -> Unit {
    override fun invoke(p1: Any) {
        // The hint background must be a GradientDrawable, or this cast throws.
        with(binding.hint.background as GradientDrawable) {
            val intColor = (helper.configuration[params.key] as Int)
            // Both gradient stops get the same color, for example 0xFF2196F3 twice, so the shape
            // fills solid.
            val colors = intArrayOf(intColor, intColor)
            (mutate() as GradientDrawable).setColors(colors)
        }
    }
}
