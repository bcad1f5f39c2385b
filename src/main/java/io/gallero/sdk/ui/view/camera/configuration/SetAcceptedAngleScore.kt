/*
 * Used as a function, this reads the configured entry for its params key from the helper's
 * configuration and passes it to the camera view model as the accepted angle score.
 */
package io.gallero.sdk.ui.view.camera.configuration

import android.app.Activity
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkActivityCameraBinding
import io.gallero.sdk.ui.view.camera.DocumentScannerCameraViewModel

/**
 * Sets the accepted angle score of the camera view model.
 */
internal class SetAcceptedAngleScore(
    private val value: DocumentScannerConfigurationParams,
    private val helper: DocumentScannerConfigurationHelper,
    private val cameraViewModel: DocumentScannerCameraViewModel,
    private val cameraBinding: GalleroSdkActivityCameraBinding,
    private val activity: Activity
) : (Any) -> Unit {

    /**
     * The parameter shadows the property, hence this.value. The entry must already be a Double: an
     * Int such as 1 makes the cast throw.
     */
    override fun invoke(value: Any) {
        cameraViewModel.setAcceptedAngleScore(helper.configuration[this.value.key] as Double)
    }

}
