/*
 * Sets the finder overlay's stroke color from the configuration value under this instance's
 * parameter key, reading it each time it is invoked; the argument is ignored.
 */
package io.gallero.sdk.ui.view.barcode.configuration

import android.content.Context
import io.gallero.sdk.ui.barcode.databinding.GalleroSdkBarcodeCameraViewBinding
import io.gallero.sdk.ui.view.barcode.BarcodeCameraView
import io.gallero.sdk.ui.view.barcode.BarcodeCameraViewModel
import kotlin.Unit
import kotlin.jvm.functions.Function1

/**
 * Applies the configured line color to the finder overlay stroke.
 *
 */

internal class ApplyFinderStrokeColor(
    private val binding: GalleroSdkBarcodeCameraViewBinding,
    private val helper: BarcodeCameraConfigurationHelper,
    private val value: BarcodeScannerConfigurationParams,
    private val barcodeCameraViewModel: BarcodeCameraViewModel,
    private val barcodeCameraView: BarcodeCameraView,
    private val context: Context
) : Function1<Any, Unit> {
    override fun invoke(p1: Any) {
        // The cast throws if the stored value is null or not an Int, and the previous stroke color
        // stays in place.
        binding.finderOverlay.strokeColor = helper.barcodeCameraConfiguration[value.key] as Int
    }
}
