/*
 * Gives the finder overlay its required aspect ratio on each invocation, ignoring the argument. It
 * reads the FINDER_ASPECT_RATIO entry whatever parameter the instance was built with.
 */
package io.gallero.sdk.ui.view.barcode.configuration

import android.content.Context
import io.gallero.sdk.ui.barcode.databinding.GalleroSdkBarcodeCameraViewBinding
import io.gallero.sdk.ui.camera.FinderAspectRatio
import io.gallero.sdk.ui.view.barcode.BarcodeCameraView
import io.gallero.sdk.ui.view.barcode.BarcodeCameraViewModel
import kotlin.Unit
import kotlin.collections.listOf
import kotlin.jvm.functions.Function1

/**
 * Applies the configured aspect ratio to the finder overlay.
 *
 */

internal class ApplyFinderAspectRatio(
    private val binding: GalleroSdkBarcodeCameraViewBinding,
    private val helper: BarcodeCameraConfigurationHelper,
    private val value: BarcodeScannerConfigurationParams,
    private val barcodeCameraViewModel: BarcodeCameraViewModel,
    private val barcodeCameraView: BarcodeCameraView,
    private val context: Context
) : Function1<Any, Unit> {
    override fun invoke(p1: Any) {

        // The value must be a FinderAspectRatio; a null or any other type makes the cast throw.
        helper.barcodeCameraConfiguration[BarcodeScannerConfigurationParams.FINDER_ASPECT_RATIO.key].let {
            // Wrapping the value in a one-element list passes exactly one required ratio to the
            // overlay.
            binding.finderOverlay.setRequiredAspectRatios(
                listOf(it as FinderAspectRatio)
            )
        }
    }
}
