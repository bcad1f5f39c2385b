/*
 * Sets the all-caps flag of the cancel button and the enable-camera button from one Boolean in the
 * barcode camera configuration. It runs as a Function1 but reads the flag by params.key, not from
 * its argument.
 */
package io.gallero.sdk.ui.view.barcode.configuration

import android.content.Context
import io.gallero.sdk.ui.barcode.databinding.GalleroSdkBarcodeCameraViewBinding
import io.gallero.sdk.ui.view.barcode.BarcodeCameraView
import io.gallero.sdk.ui.view.barcode.BarcodeCameraViewModel

internal class ApplyButtonsAllCaps(
    private val binding: GalleroSdkBarcodeCameraViewBinding,
    private val helper: BarcodeCameraConfigurationHelper,
    private val params: BarcodeScannerConfigurationParams,
    private val model: BarcodeCameraViewModel,
    private val view: BarcodeCameraView,
    private val context: Context
) : Function1<Any, Unit> {

    override fun invoke(it: Any) = applyAllCaps(it)

    private fun applyAllCaps(value: Any) {
        // Throws if the entry is missing or not a Boolean.
        val allCaps = helper.barcodeCameraConfiguration[params.key] as Boolean
        binding.cancelView.isAllCaps = allCaps
        view.permissionBinding.enableCameraBtn.isAllCaps = allCaps
    }
}
