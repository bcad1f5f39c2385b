/*
 * Sets the multi-page label's text in the camera view binding to the configuration entry under the
 * captured parameter's key whenever this one-argument callback runs.
 */
package io.gallero.sdk.ui.view.camera.configuration

import android.app.Activity
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkActivityCameraBinding
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkCameraViewBinding
import io.gallero.sdk.ui.view.camera.DocumentScannerCameraViewModel
import kotlin.jvm.internal.Lambda

internal class DocumentScannerConfigurationHelperApplyConfigurationLambda49(
    private val cameraViewBinding: GalleroSdkCameraViewBinding,
    private val value: DocumentScannerConfigurationParams,
    private val helper: DocumentScannerConfigurationHelper,
    private val cameraViewModel: DocumentScannerCameraViewModel,
    private val cameraBinding: GalleroSdkActivityCameraBinding,
    private val activity: Activity
) : Lambda<Unit>(1), Function1<Any, Unit> {
  override fun invoke(it: Any) {
    // This writes through the separately captured camera view binding rather than the activity
    // binding. The argument is ignored, and a null or non-String entry makes the cast throw before
    // the text changes.
    cameraViewBinding.multiPageText.text =
        helper.configuration[value.key] as String
    return
  }
}
