/*
 * Sets the cancel button's text on each invocation, ignoring the argument and reading the value
 * afresh from the helper's configuration under the key of the parameter given at construction.
 */
package io.gallero.sdk.ui.view.barcode.configuration

import android.content.Context
import io.gallero.sdk.ui.barcode.databinding.GalleroSdkBarcodeCameraViewBinding
import io.gallero.sdk.ui.view.barcode.BarcodeCameraView
import io.gallero.sdk.ui.view.barcode.BarcodeCameraViewModel
import kotlin.Unit
import kotlin.jvm.functions.Function1

/**
 * Applies the configured title to the cancel button.
 */

internal class ApplyCancelButtonText(
    private val binding: GalleroSdkBarcodeCameraViewBinding,
    private val helper: BarcodeCameraConfigurationHelper,
    private val value: BarcodeScannerConfigurationParams,
    private val barcodeCameraViewModel: BarcodeCameraViewModel,
    private val barcodeCameraView: BarcodeCameraView,
    private val context: Context
) : Function1<Any, Unit> {
    override fun invoke(p1: Any) {
        // This is a plain let, not ?.let, so a null value still reaches the cast and throws, as
        // does any value that is not a String.
        helper.barcodeCameraConfiguration[value.key].let {
            binding.cancelView.setText(it as String)
        }
    }
}
