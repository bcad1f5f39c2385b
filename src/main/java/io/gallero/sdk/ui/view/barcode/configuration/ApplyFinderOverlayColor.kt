/*
 * Sets the finder overlay's overlay color from the configuration entry keyed by this instance's
 * parameter, rereading it on each invocation and ignoring the argument passed in.
 */
package io.gallero.sdk.ui.view.barcode.configuration

import android.content.Context
import io.gallero.sdk.ui.barcode.databinding.GalleroSdkBarcodeCameraViewBinding
import io.gallero.sdk.ui.view.barcode.BarcodeCameraView
import io.gallero.sdk.ui.view.barcode.BarcodeCameraViewModel
import kotlin.Unit
import kotlin.jvm.functions.Function1

/**
 * Applies the configured overlay color to the finder overlay.
 *
 */

internal class ApplyFinderOverlayColor(
    private val binding: GalleroSdkBarcodeCameraViewBinding,
    private val helper: BarcodeCameraConfigurationHelper,
    private val value: BarcodeScannerConfigurationParams,
    private val barcodeCameraViewModel: BarcodeCameraViewModel,
    private val barcodeCameraView: BarcodeCameraView,
    private val context: Context
) : Function1<Any, Unit> {
    override fun invoke(p1: Any) {

        // This needs a non-null Int in the configuration; a null or any other type throws at the
        // cast, and the overlay keeps its previous color.
        binding.finderOverlay.overlayColor =
            helper.barcodeCameraConfiguration[value.key] as Int
    }
}
