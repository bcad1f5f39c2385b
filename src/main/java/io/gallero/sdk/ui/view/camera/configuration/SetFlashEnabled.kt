/*
 * Passes a Boolean configuration entry to the camera view model's flash setting, so the flash
 * state follows the configuration rather than a view in the layout.
 */
package io.gallero.sdk.ui.view.camera.configuration

import android.app.Activity
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkActivityCameraBinding
import io.gallero.sdk.ui.view.camera.DocumentScannerCameraViewModel

internal class SetFlashEnabled(
    private val params: DocumentScannerConfigurationParams,
    private val helper: DocumentScannerConfigurationHelper,
    private val cameraViewModel: DocumentScannerCameraViewModel,
    private val cameraBinding: GalleroSdkActivityCameraBinding,
    private val activity: Activity
) : Function1<Any, Unit> {

    override fun invoke(p1: Any) {
        // Throws if the entry is missing or is not a Boolean.
        cameraViewModel.setFlashEnabled(helper.configuration[params.key] as Boolean)
    }
}
