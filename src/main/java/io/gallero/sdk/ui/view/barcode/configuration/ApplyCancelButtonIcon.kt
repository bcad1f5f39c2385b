/*
 * Shows a drawable resource ID from the barcode camera configuration as the cancel button's image.
 * It runs as a Function1 but looks the ID up by params.key on each call instead of using its
 * argument.
 */
package io.gallero.sdk.ui.view.barcode.configuration

import android.content.Context
import io.gallero.sdk.ui.barcode.databinding.GalleroSdkBarcodeCameraViewBinding
import io.gallero.sdk.ui.view.barcode.BarcodeCameraView
import io.gallero.sdk.ui.view.barcode.BarcodeCameraViewModel

internal class ApplyCancelButtonIcon(
    private val binding: GalleroSdkBarcodeCameraViewBinding,
    private val helper: BarcodeCameraConfigurationHelper,
    private val params: BarcodeScannerConfigurationParams,
    private val model: BarcodeCameraViewModel,
    private val view: BarcodeCameraView,
    private val context: Context
) : Function1<Any, Unit> {

    override fun invoke(it: Any) = applyImage(it)

    private fun applyImage(value: Any) {
        // The entry must be an Int resource ID, or the cast throws.
        binding.cancelView.setImageDrawableResource(
            helper.barcodeCameraConfiguration[params.key] as Int
        )
    }
}
