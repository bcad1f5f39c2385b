/*
 * Turns multi-page capture on or off in the camera view model, using the configuration entry under
 * the captured parameter's key whenever this one-argument callback runs.
 */
package io.gallero.sdk.ui.view.camera.configuration

import android.app.Activity
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkActivityCameraBinding
import io.gallero.sdk.ui.view.camera.DocumentScannerCameraViewModel
import kotlin.jvm.internal.Lambda

internal class DocumentScannerConfigurationHelperApplyConfigurationLambda5(
    private val value: DocumentScannerConfigurationParams,
    private val helper: DocumentScannerConfigurationHelper,
    private val cameraViewModel: DocumentScannerCameraViewModel,
    private val cameraBinding: GalleroSdkActivityCameraBinding,
    private val activity: Activity
) : Lambda<Unit>(1), Function1<Any, Unit> {
  override fun invoke(it: Any) {
    // The argument is ignored. A null or non-Boolean entry throws before the view model is called.
    cameraViewModel.setMultiPageEnabled(helper.configuration[value.key] as Boolean)
    return
  }
}
