/*
 * Writes the configuration entry kept under the captured parameter's key into the camera view's
 * bad-angles hint every time this callback with one argument runs.
 */
package io.gallero.sdk.ui.view.camera.configuration

import android.app.Activity
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkActivityCameraBinding
import io.gallero.sdk.ui.view.camera.DocumentScannerCameraViewModel
import kotlin.jvm.internal.Lambda

internal class DocumentScannerConfigurationHelperApplyConfigurationLambda44(
    private val value: DocumentScannerConfigurationParams,
    private val helper: DocumentScannerConfigurationHelper,
    private val cameraViewModel: DocumentScannerCameraViewModel,
    private val cameraBinding: GalleroSdkActivityCameraBinding,
    private val activity: Activity
) : Lambda<Unit>(1), Function1<Any, Unit> {
  override fun invoke(it: Any) {
    // The passed argument is unused. The lookup happens at call time, so the entry current at that
    // moment is read, and it must be a String.
    cameraBinding.cameraView.hintBadAngles = helper.configuration[value.key] as String
    return
  }
}
