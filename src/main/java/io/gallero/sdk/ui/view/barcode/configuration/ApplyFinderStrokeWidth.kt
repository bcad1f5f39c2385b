/*
 * Sets the finder overlay's stroke width from the configuration entry for this instance's
 * parameter key, looking it up on each invocation and ignoring the argument.
 */
package io.gallero.sdk.ui.view.barcode.configuration

import android.content.Context
import io.gallero.sdk.ui.barcode.databinding.GalleroSdkBarcodeCameraViewBinding
import io.gallero.sdk.ui.view.barcode.BarcodeCameraView
import io.gallero.sdk.ui.view.barcode.BarcodeCameraViewModel
import kotlin.Unit
import kotlin.jvm.functions.Function1

/**
 * Applies the configured line width to the finder overlay stroke.
 *
 */

internal class ApplyFinderStrokeWidth(
    private val binding: GalleroSdkBarcodeCameraViewBinding,
    private val helper: BarcodeCameraConfigurationHelper,
    private val value: BarcodeScannerConfigurationParams,
    private val barcodeCameraViewModel: BarcodeCameraViewModel,
    private val barcodeCameraView: BarcodeCameraView,
    private val context: Context
) : Function1<Any, Unit> {
    override fun invoke(p1: Any) {
        // The entry must hold a non-null Int, which is assigned unchanged with no conversion or
        // range check here; a null or any other type throws.
        binding.finderOverlay.strokeWidth = helper.barcodeCameraConfiguration[value.key] as Int
    }
}
