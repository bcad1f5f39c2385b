/*
 * Applies one configuration entry to the detected-document polygon: each invocation looks up
 * params.key in helper.configuration and sets the result as the polygon's corner radius.
 */
package io.gallero.sdk.ui.view.camera.configuration

import android.app.Activity
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkActivityCameraBinding
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkCameraViewBinding
import io.gallero.sdk.ui.view.camera.DocumentScannerCameraViewModel

internal class DocumentScannerConfigurationHelperApplyConfigurationInlinedWithLambda19(private val binding: GalleroSdkCameraViewBinding, private val params: DocumentScannerConfigurationParams, private val helper: DocumentScannerConfigurationHelper, private val cameraViewModel: DocumentScannerCameraViewModel, private val cameraBinding: GalleroSdkActivityCameraBinding, private val activity: Activity) : Function1<Any, Unit> {
    override fun invoke(`it`: Any) {
        // The value comes from the lookup at call time, not from the argument; a null or non-Int
        // entry makes the cast throw.
        binding.polygonView.setCornerRadius(helper.configuration.get(params.key) as Int)
    }
}
