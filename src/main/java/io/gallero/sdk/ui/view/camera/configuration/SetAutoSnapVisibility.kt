/*
 * Shows or hides the auto-snap button from a Boolean configuration entry, read under params.key
 * each time this function is invoked.
 */
package io.gallero.sdk.ui.view.camera.configuration

import android.app.Activity
import android.view.View
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkActivityCameraBinding
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkCameraViewBinding
import io.gallero.sdk.ui.view.camera.DocumentScannerCameraViewModel

internal class SetAutoSnapVisibility(
    private val binding: GalleroSdkCameraViewBinding,
    private val params: DocumentScannerConfigurationParams,
    private val helper: DocumentScannerConfigurationHelper,
    private val cameraViewModel: DocumentScannerCameraViewModel,
    private val cameraBinding: GalleroSdkActivityCameraBinding,
    private val activity: Activity
) : Function1<Any, Unit> {

    override fun invoke(p1: Any) {
        // A true entry hides the button with GONE, so it takes no layout space, and false makes it
        // visible. The cast throws if the entry is missing or is not a Boolean.
        binding.autoSnapBtn.visibility = if (helper.configuration[params.key] as Boolean) View.GONE else View.VISIBLE
    }
}
