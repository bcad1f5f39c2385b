/*
 * Shows or hides the multi-page button from a Boolean configuration entry, read under params.key
 * on each call.
 */
package io.gallero.sdk.ui.view.camera.configuration

import android.app.Activity
import android.view.View
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkActivityCameraBinding
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkCameraViewBinding
import io.gallero.sdk.ui.view.camera.DocumentScannerCameraViewModel

internal class SetMultiPageVisibility(
    private val binding: GalleroSdkCameraViewBinding,
    private val params: DocumentScannerConfigurationParams,
    private val helper: DocumentScannerConfigurationHelper,
    private val cameraViewModel: DocumentScannerCameraViewModel,
    private val cameraBinding: GalleroSdkActivityCameraBinding,
    private val activity: Activity
) : Function1<Any, Unit> {

    override fun invoke(p1: Any) {
        // The entry is inverted: true means hidden (GONE, freeing its layout space) and false
        // means VISIBLE. A missing or non-Boolean entry makes the cast throw.
        binding.multiPageBtn.visibility = if (helper.configuration[params.key] as Boolean) View.GONE else View.VISIBLE
    }
}
