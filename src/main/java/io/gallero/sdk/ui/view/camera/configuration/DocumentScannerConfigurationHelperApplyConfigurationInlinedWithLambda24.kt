/*
 * Switches the polygon's auto-snap progress on or off: each invocation looks up params.key in
 * helper.configuration and passes the result to the polygon as a flag.
 */
package io.gallero.sdk.ui.view.camera.configuration

import android.app.Activity
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkActivityCameraBinding
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkCameraViewBinding
import io.gallero.sdk.ui.view.camera.DocumentScannerCameraViewModel

internal class DocumentScannerConfigurationHelperApplyConfigurationInlinedWithLambda24(private val binding: GalleroSdkCameraViewBinding, private val params: DocumentScannerConfigurationParams, private val helper: DocumentScannerConfigurationHelper, private val cameraViewModel: DocumentScannerCameraViewModel, private val cameraBinding: GalleroSdkActivityCameraBinding, private val activity: Activity) : Function1<Any, Unit> {
    override fun invoke(`it`: Any) {
        // Unlike the colour and size entries, this one must be stored as a Boolean; a null or Int
        // entry makes the cast throw.
        binding.polygonView.setAutoSnapProgressEnabled(helper.configuration.get(params.key) as Boolean)
    }
}
