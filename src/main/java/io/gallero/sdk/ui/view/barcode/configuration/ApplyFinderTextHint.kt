/*
 * Sets the finder description to a String from the barcode camera configuration. It runs as a
 * Function1 but looks the text up by params.key on each call and ignores its argument.
 */
package io.gallero.sdk.ui.view.barcode.configuration

import android.content.Context
import io.gallero.sdk.ui.barcode.databinding.GalleroSdkBarcodeCameraViewBinding
import io.gallero.sdk.ui.view.barcode.BarcodeCameraView
import io.gallero.sdk.ui.view.barcode.BarcodeCameraViewModel

internal class ApplyFinderTextHint(
    private val binding: GalleroSdkBarcodeCameraViewBinding,
    private val helper: BarcodeCameraConfigurationHelper,
    private val params: BarcodeScannerConfigurationParams,
    private val model: BarcodeCameraViewModel,
    private val view: BarcodeCameraView,
    private val context: Context
) : Function1<Any, Unit> {

    override fun invoke(it: Any) = applyText(it)

    private fun applyText(value: Any) {
        // A missing or non-String entry makes the cast throw.
        binding.finderDescription.setText(
            helper.barcodeCameraConfiguration[params.key] as String
        )
    }
}
