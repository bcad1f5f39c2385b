/*
 * Decides whether the flash button is shown by combining a Boolean configuration entry with
 * whether the device reports a camera flash.
 */
package io.gallero.sdk.ui.view.camera.configuration

import android.app.Activity
import android.content.pm.PackageManager
import android.view.View
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkActivityCameraBinding
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkCameraViewBinding
import io.gallero.sdk.ui.view.camera.DocumentScannerCameraViewModel

internal class SetFlashVisibility(
    private val binding: GalleroSdkCameraViewBinding,
    private val params: DocumentScannerConfigurationParams,
    private val helper: DocumentScannerConfigurationHelper,
    private val cameraViewModel: DocumentScannerCameraViewModel,
    private val cameraBinding: GalleroSdkActivityCameraBinding,
    private val activity: Activity
) : Function1<Any, Unit> {

    /**
     * The configuration check comes first, and && short-circuits, so the package manager is asked
     * about hardware only when the entry is false. The query goes through the button's own
     * context. A true entry gives GONE whatever the hardware.
     */
    override fun invoke(p1: Any) {
        // Shown only when not hidden by configuration and the device has a flash
        binding.flashBtn.visibility = if (!(helper.configuration[params.key] as Boolean) && binding.flashBtn.context.packageManager.hasSystemFeature(
            PackageManager.FEATURE_CAMERA_FLASH
        )) View.VISIBLE else View.GONE
    }
}
