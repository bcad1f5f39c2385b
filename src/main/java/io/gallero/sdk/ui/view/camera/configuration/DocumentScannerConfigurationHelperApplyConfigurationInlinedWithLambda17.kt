/*
 * Applies one colour from the configuration to two views at once, so the progress spinner and the
 * polygon's OK stroke share the colour stored under params.key.
 */
package io.gallero.sdk.ui.view.camera.configuration

import android.app.Activity
import android.graphics.PorterDuff
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkActivityCameraBinding
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkCameraViewBinding
import io.gallero.sdk.ui.view.camera.DocumentScannerCameraViewModel

internal class DocumentScannerConfigurationHelperApplyConfigurationInlinedWithLambda17(private val binding: GalleroSdkCameraViewBinding, private val params: DocumentScannerConfigurationParams, private val helper: DocumentScannerConfigurationHelper, private val cameraViewModel: DocumentScannerCameraViewModel, private val cameraBinding: GalleroSdkActivityCameraBinding, private val activity: Activity) : Function1<Any, Unit> {
    override fun invoke(`it`: Any) {
        // SRC_IN keeps the drawable's own alpha but replaces its colour, so the spinner keeps its
        // shape and takes on the configured colour.
        binding.progressView.indeterminateDrawable.setColorFilter(helper.configuration.get(params.key) as Int, PorterDuff.Mode.SRC_IN)
        // The key is looked up a second time rather than reused, so this line gets whatever the
        // lookup returns now; any non-Int makes the cast throw.
        binding.polygonView.setStrokeColorOK(helper.configuration.get(params.key) as Int)
    }
}
