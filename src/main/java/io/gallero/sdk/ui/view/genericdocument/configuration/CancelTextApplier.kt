/*
 * Writes a text setting onto the cancel control of a generic document camera view, packaged as a
 * function object so it can be invoked with any receiver.
 */
package io.gallero.sdk.ui.view.genericdocument.configuration

import android.content.Context

import io.gallero.sdk.ui.genericdocument.databinding.GalleroSdkGenericDocumentCameraViewBinding
import io.gallero.sdk.ui.view.genericdocument.GenericDocumentCameraView
import io.gallero.sdk.ui.view.genericdocument.GenericDocumentCameraViewModel
import io.gallero.sdk.ui.view.genericdocument.list.GenericDocumentFieldListView

internal class CancelTextApplier(
    private val binding: GalleroSdkGenericDocumentCameraViewBinding,
    private val helper: GenericDocumentConfigurationHelper,
    private val params: GenericDocumentRecognizerConfigurationParams,
    private val model: GenericDocumentCameraViewModel,
    private val cameraView: GenericDocumentCameraView,
    private val context: Context,
    private val fieldListView: GenericDocumentFieldListView,
) : (Any) -> Unit {
    override fun invoke(receiver: Any) {
        // Fetches the entry under params.key and casts it; a missing or non-String entry makes the
        // cast throw. The receiver is not used.
        binding.cancelView.setText(helper.configuration[params.key] as String)
    }
}
