/*
 * Used as a function, this reads the configured entry for its params key from the helper's
 * configuration and forwards it to the view model's setter for ignoring a bad aspect ratio.
 */
package io.gallero.sdk.ui.view.camera.configuration

import android.app.Activity
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkActivityCameraBinding
import io.gallero.sdk.ui.view.camera.DocumentScannerCameraViewModel

/**
 * Sets whether the camera view model ignores a bad aspect ratio.
 */
internal class SetIgnoreBadAspectRatio(
    private val value: DocumentScannerConfigurationParams,
    private val helper: DocumentScannerConfigurationHelper,
    private val cameraViewModel: DocumentScannerCameraViewModel,
    private val cameraBinding: GalleroSdkActivityCameraBinding,
    private val activity: Activity
) : (Any) -> Unit {

    /**
     * The value is taken from the configuration, not from the argument. The cast needs a Boolean
     * entry; anything else throws and leaves the view model setting unchanged.
     */
    override fun invoke(value: Any) {
        cameraViewModel.setIgnoreBadAspectRatio(helper.configuration[this.value.key] as Boolean)
    }

}
