/*
 * Sets the cancel view's image from a drawable resource id held in the shared configuration under
 * this applier's key, and is called as a one-argument function.
 */
package io.gallero.sdk.ui.view.genericdocument.configuration

import android.content.Context

import io.gallero.sdk.ui.genericdocument.databinding.GalleroSdkGenericDocumentCameraViewBinding
import io.gallero.sdk.ui.view.genericdocument.GenericDocumentCameraView
import io.gallero.sdk.ui.view.genericdocument.GenericDocumentCameraViewModel
import io.gallero.sdk.ui.view.genericdocument.list.GenericDocumentFieldListView

internal class CancelViewImageApplier(
    private val binding: GalleroSdkGenericDocumentCameraViewBinding,
    private val helper: GenericDocumentConfigurationHelper,
    private val param: GenericDocumentRecognizerConfigurationParams,
    private val cameraViewModel: GenericDocumentCameraViewModel,
    private val cameraView: GenericDocumentCameraView,
    private val context: Context,
    private val fieldListView: GenericDocumentFieldListView
) : (Any) -> Unit {

    override operator fun invoke(receiver: Any) {
        // The stored value must be an Int resource id; a null or any other type makes the cast
        // throw, and the image stays unchanged.
        binding.cancelView.setImageDrawableResource(
            helper.configuration[param.key] as Int
        )
    }
}
