/*
 * Used as a function, this reads the configured entry for its params key from the helper's
 * configuration. It assigns that entry straight to the view model's image scale property.
 */
package io.gallero.sdk.ui.view.camera.configuration

import android.app.Activity
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkActivityCameraBinding
import io.gallero.sdk.ui.view.camera.DocumentScannerCameraViewModel

/**
 * Sets the image scale of the camera view model.
 */
internal class SetImageScale(
    private val value: DocumentScannerConfigurationParams,
    private val helper: DocumentScannerConfigurationHelper,
    private val cameraViewModel: DocumentScannerCameraViewModel,
    private val cameraBinding: GalleroSdkActivityCameraBinding,
    private val activity: Activity
) : (Any) -> Unit {

    /**
     * The entry must be a Float: a Double such as 0.5 fails the cast, so it has to be stored as
     * 0.5f. The argument is not read.
     */
    override fun invoke(value: Any) {
        cameraViewModel.imageScale = helper.configuration[this.value.key] as Float
    }

}
