/*
 * Copies a String configuration entry into the pageText property of the camera view inside the
 * activity's camera binding.
 */
package io.gallero.sdk.ui.view.camera.configuration

import android.app.Activity
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkActivityCameraBinding
import io.gallero.sdk.ui.view.camera.DocumentScannerCameraViewModel

internal class SetPageText(
    private val params: DocumentScannerConfigurationParams,
    private val helper: DocumentScannerConfigurationHelper,
    private val cameraViewModel: DocumentScannerCameraViewModel,
    private val cameraBinding: GalleroSdkActivityCameraBinding,
    private val activity: Activity
) : Function1<Any, Unit> {

    override fun invoke(p1: Any) {
        // The cast requires a non-null String under params.key and throws for any other value.
        cameraBinding.cameraView.pageText = helper.configuration[params.key] as String
    }
}
