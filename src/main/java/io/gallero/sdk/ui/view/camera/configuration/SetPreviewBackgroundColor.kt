/*
 * Paints the camera preview area with a configured color integer, targeting the preview view when
 * one exists inside the camera holder.
 */
package io.gallero.sdk.ui.view.camera.configuration

import android.app.Activity
import android.view.View
import io.gallero.sdk.ui.docdetector.R
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkActivityCameraBinding
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkCameraViewBinding
import io.gallero.sdk.ui.view.camera.DocumentScannerCameraViewModel

internal class SetPreviewBackgroundColor(
    private val binding: GalleroSdkCameraViewBinding,
    private val params: DocumentScannerConfigurationParams,
    private val helper: DocumentScannerConfigurationHelper,
    private val cameraViewModel: DocumentScannerCameraViewModel,
    private val cameraBinding: GalleroSdkActivityCameraBinding,
    private val activity: Activity
) : Function1<Any, Unit> {

    /**
     * findViewById returns null when no child has that id. Because setBackgroundColor returns Unit
     * rather than null, the elvis fallback to the holder runs only in that null case, so exactly
     * one view is colored.
     */
    override fun invoke(p1: Any) {
        // Throws if the entry is missing or is not an Int.
        val color = helper.configuration[params.key] as Int
        // Colors the preview view if present, otherwise the holder itself
        binding.cameraHolder.findViewById<View>(R.id.camera_preview_view)?.setBackgroundColor(color)
            ?: binding.cameraHolder.setBackgroundColor(color)
    }
}
