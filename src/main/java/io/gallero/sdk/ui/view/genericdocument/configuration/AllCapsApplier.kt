/*
 * Reads a Boolean from the shared configuration under this applier's key and sets the all-caps
 * text style on the clear, submit, enable-camera and cancel controls from it. The class is a
 * function of one argument, so callers invoke it directly, and that argument plays no part in the
 * result.
 */
package io.gallero.sdk.ui.view.genericdocument.configuration

import android.content.Context

import io.gallero.sdk.ui.genericdocument.databinding.GalleroSdkGenericDocumentCameraViewBinding
import io.gallero.sdk.ui.view.genericdocument.GenericDocumentCameraView
import io.gallero.sdk.ui.view.genericdocument.GenericDocumentCameraViewModel
import io.gallero.sdk.ui.view.genericdocument.list.GenericDocumentFieldListView

internal class AllCapsApplier(
    private val binding: GalleroSdkGenericDocumentCameraViewBinding,
    private val helper: GenericDocumentConfigurationHelper,
    private val param: GenericDocumentRecognizerConfigurationParams,
    private val cameraViewModel: GenericDocumentCameraViewModel,
    private val cameraView: GenericDocumentCameraView,
    private val context: Context,
    private val fieldListView: GenericDocumentFieldListView
) : (Any) -> Unit {

    override operator fun invoke(receiver: Any) {
        // A null or non-Boolean value makes this cast throw before any of the four views is
        // changed.
        val allCapsResult = helper.configuration[param.key] as Boolean
        fieldListView.binding.genericDocumentClearButton.isAllCaps = allCapsResult
        fieldListView.binding.genericDocumentSubmitButton.isAllCaps = allCapsResult
        cameraView.permissionBinding.enableCameraBtn.isAllCaps = allCapsResult
        binding.cancelView.isAllCaps = allCapsResult
    }
}
