/*
 * Applies one configured color integer as the background of both the bottom toolbar and the camera
 * permission view.
 */
package io.gallero.sdk.ui.view.camera.configuration

import android.app.Activity
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkActivityCameraBinding
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkCameraViewBinding
import io.gallero.sdk.ui.view.camera.DocumentScannerCameraViewModel

internal class SetToolbarBackgroundColor(
    private val binding: GalleroSdkCameraViewBinding,
    private val params: DocumentScannerConfigurationParams,
    private val helper: DocumentScannerConfigurationHelper,
    private val cameraViewModel: DocumentScannerCameraViewModel,
    private val cameraBinding: GalleroSdkActivityCameraBinding,
    private val activity: Activity
) : Function1<Any, Unit> {

    override fun invoke(p1: Any) {
        // The entry is read and cast separately for each view. Either cast throws if the value is
        // missing or is not an Int. If the first one throws, the permission view is left
        // unchanged.
        binding.cameraBottomToolbar.setBackgroundColor(helper.configuration[params.key] as Int)
        cameraBinding.cameraView.permissionBinding.cameraPermissionView.setBackgroundColor(helper.configuration[params.key] as Int)
    }
}
