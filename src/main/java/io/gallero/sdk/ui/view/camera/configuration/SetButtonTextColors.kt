/*
 * Applies one configured color integer to several views: the text of the save and cancel buttons,
 * the save button's compound drawables, and the text, button and icon of the camera permission
 * screen.
 */
package io.gallero.sdk.ui.view.camera.configuration

import android.app.Activity
import android.graphics.PorterDuff
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkActivityCameraBinding
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkCameraViewBinding
import io.gallero.sdk.ui.view.camera.DocumentScannerCameraViewModel

internal class SetButtonTextColors(
    private val binding: GalleroSdkCameraViewBinding,
    private val params: DocumentScannerConfigurationParams,
    private val helper: DocumentScannerConfigurationHelper,
    private val cameraViewModel: DocumentScannerCameraViewModel,
    private val cameraBinding: GalleroSdkActivityCameraBinding,
    private val activity: Activity
) : Function1<Any, Unit> {

    override fun invoke(p1: Any) {
        // The entry must hold an Int color; the cast throws for any other value.
        val color = helper.configuration[params.key] as Int
        binding.saveBtn.setTextColor(color)
        // compoundDrawables returns four slots (left, top, right, bottom), and an empty slot is
        // null, hence the safe call. SRC_IN keeps each drawable's shape but fills it with the
        // color.
        binding.saveBtn.compoundDrawables.forEach {
            it?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        }
        binding.cancelBtn.setTextColor(color)
        cameraBinding.cameraView.permissionBinding.cameraPermissionDescription.setTextColor(color)
        cameraBinding.cameraView.permissionBinding.enableCameraBtn.setTextColor(color)
        // The icon is tinted with a color filter instead of a text color, so it matches the
        // recolored text.
        cameraBinding.cameraView.permissionBinding.cameraPermissionIcon.setColorFilter(color)
    }
}
