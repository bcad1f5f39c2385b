/*
 * Sets the finder description's text color on every invocation from the configuration value stored
 * under this instance's parameter key; the invocation argument is not used.
 */
package io.gallero.sdk.ui.view.barcode.configuration

import android.content.Context
import io.gallero.sdk.ui.barcode.databinding.GalleroSdkBarcodeCameraViewBinding
import io.gallero.sdk.ui.view.barcode.BarcodeCameraView
import io.gallero.sdk.ui.view.barcode.BarcodeCameraViewModel
import kotlin.Unit
import kotlin.jvm.functions.Function1

/**
 * Applies the configured text color to the finder hint text.
 *
 */

internal class ApplyFinderDescriptionColor(
    private val binding: GalleroSdkBarcodeCameraViewBinding,
    private val helper: BarcodeCameraConfigurationHelper,
    private val value: BarcodeScannerConfigurationParams,
    private val barcodeCameraViewModel: BarcodeCameraViewModel,
    private val barcodeCameraView: BarcodeCameraView,
    private val context: Context
) : Function1<Any, Unit> {
    override fun invoke(p1: Any) {
        // The stored value must be a non-null Int color, or the cast throws before the color
        // changes.
        binding.finderDescription.setTextColor(helper.barcodeCameraConfiguration[value.key] as Int)
    }
}
