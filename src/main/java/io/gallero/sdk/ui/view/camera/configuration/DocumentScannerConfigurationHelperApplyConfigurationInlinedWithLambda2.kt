/*
 * Passes one configuration entry to the camera view model instead of a view: each invocation looks
 * up params.key in helper.configuration and sets it as the image filter type.
 */
package io.gallero.sdk.ui.view.camera.configuration

import android.app.Activity
import io.gallero.sdk.process.ImageFilterType
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkActivityCameraBinding
import io.gallero.sdk.ui.view.camera.DocumentScannerCameraViewModel

internal class DocumentScannerConfigurationHelperApplyConfigurationInlinedWithLambda2(private val params: DocumentScannerConfigurationParams, private val helper: DocumentScannerConfigurationHelper, private val cameraViewModel: DocumentScannerCameraViewModel, private val cameraBinding: GalleroSdkActivityCameraBinding, private val activity: Activity) : Function1<Any, Unit> {
    override fun invoke(`it`: Any) {
        // The stored value must already be an ImageFilterType; a null or any other type makes the
        // cast throw.
        cameraViewModel.setImageFilterType(helper.configuration.get(params.key) as ImageFilterType)
    }
}
