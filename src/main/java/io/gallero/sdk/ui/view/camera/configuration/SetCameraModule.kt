/*
 * Used as a function, this reads the configured entry for its params key from the helper's
 * configuration. It hands that entry to the camera view inside the activity binding, not to the
 * view model as the other setters here do.
 */
package io.gallero.sdk.ui.view.camera.configuration

import android.app.Activity
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkActivityCameraBinding
import io.gallero.sdk.ui.view.camera.DocumentScannerCameraViewModel

/**
 * Sets the camera module of the camera view.
 */
internal class SetCameraModule(
    private val value: DocumentScannerConfigurationParams,
    private val helper: DocumentScannerConfigurationHelper,
    private val cameraViewModel: DocumentScannerCameraViewModel,
    private val cameraBinding: GalleroSdkActivityCameraBinding,
    private val activity: Activity
) : (Any) -> Unit {
    /**
     * The stored entry must be a CameraModule instance, or the cast throws before the camera view
     * is touched. The argument is not read.
     */
    override fun invoke(value: Any) {
        cameraBinding.cameraView.setCameraModule(helper.configuration[this.value.key] as CameraModule)
    }

}
