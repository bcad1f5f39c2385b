/*
 * Used as a function, this looks up the helper's configuration under its params key and passes the
 * result to the camera view model's auto-snapping setter, so the view model holds the configured
 * flag.
 */
package io.gallero.sdk.ui.view.camera.configuration

import android.app.Activity
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkActivityCameraBinding
import io.gallero.sdk.ui.view.camera.DocumentScannerCameraViewModel

/**
 * Sets the value of [io.gallero.sdk.ui.view.camera.DocumentScannerCameraViewModel.autoSnappingEnabled]
 * to the configured value
 */
internal class SetAutoSnappingEnabled(
    private val value: DocumentScannerConfigurationParams,
    private val helper: DocumentScannerConfigurationHelper,
    private val cameraViewModel: DocumentScannerCameraViewModel,
    private val cameraBinding: GalleroSdkActivityCameraBinding,
    private val activity: Activity
) : (Any) -> Unit {
    /**
     * this.value names the constructor params, because the argument shadows it. The entry must be
     * a Boolean, and a string such as "true" makes the cast throw.
     */
    override fun invoke(value: Any) {
        cameraViewModel.setAutoSnappingEnabled(helper.configuration[this.value.key] as Boolean)
    }

}
