/*
 * Used as a function, this reads the configured entry for its params key from the helper's
 * configuration and passes it to the camera view model as the accepted size score.
 */
package io.gallero.sdk.ui.view.camera.configuration

import android.app.Activity
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkActivityCameraBinding
import io.gallero.sdk.ui.view.camera.DocumentScannerCameraViewModel

/**
 * Sets the accepted size score of the camera view model.
 */
internal class SetAcceptedSizeScore(
    private val value: DocumentScannerConfigurationParams,
    private val helper: DocumentScannerConfigurationHelper,
    private val cameraViewModel: DocumentScannerCameraViewModel,
    private val cameraBinding: GalleroSdkActivityCameraBinding,
    private val activity: Activity
) : (Any) -> Unit {

    /**
     * The value comes from the configuration lookup, not from the argument. The entry must be a
     * Double: a stored Int such as 2 fails the cast instead of converting.
     */
    override fun invoke(value: Any) {
        cameraViewModel.setAcceptedSizeScore(helper.configuration[this.value.key] as Double)
    }

}
