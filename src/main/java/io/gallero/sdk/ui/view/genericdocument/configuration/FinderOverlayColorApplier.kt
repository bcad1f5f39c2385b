/*
 * Sets the finder overlay's color from an Int held in the shared configuration under this
 * applier's key, and is called as a one-argument function.
 */
package io.gallero.sdk.ui.view.genericdocument.configuration

import android.content.Context

import io.gallero.sdk.ui.genericdocument.databinding.GalleroSdkGenericDocumentCameraViewBinding
import io.gallero.sdk.ui.view.genericdocument.GenericDocumentCameraView
import io.gallero.sdk.ui.view.genericdocument.GenericDocumentCameraViewModel
import io.gallero.sdk.ui.view.genericdocument.list.GenericDocumentFieldListView

internal class FinderOverlayColorApplier(
    private val binding: GalleroSdkGenericDocumentCameraViewBinding,
    private val helper: GenericDocumentConfigurationHelper,
    private val param: GenericDocumentRecognizerConfigurationParams,
    private val cameraViewModel: GenericDocumentCameraViewModel,
    private val cameraView: GenericDocumentCameraView,
    private val context: Context,
    private val fieldListView: GenericDocumentFieldListView
) : (Any) -> Unit {

    override operator fun invoke(receiver: Any) {
        // The value is cast to Int, so a null entry or a color stored as a Long throws here
        // instead of reaching the overlay.
        binding.finderOverlay.setOverlayColor(
            helper.configuration[param.key] as Int
        )
    }
}
