/*
 * Forwards a stored shutter-sound flag to the view model rather than to a view, reading the
 * Boolean at params.key from helper.configuration on each call.
 */
package io.gallero.sdk.ui.view.camera.configuration

import android.app.Activity
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkActivityCameraBinding
import io.gallero.sdk.ui.view.camera.DocumentScannerCameraViewModel

internal class ApplyShutterSoundEnabled(
    private val params: DocumentScannerConfigurationParams,
    private val helper: DocumentScannerConfigurationHelper,
    private val model: DocumentScannerCameraViewModel,
    private val cameraBinding: GalleroSdkActivityCameraBinding,
    private val activity: Activity
) : (Any) -> Unit {
    override fun invoke(p1: Any) {
        // A null or non-Boolean entry makes the cast throw.
        model.setShutterSoundEnabled(helper.configuration[params.key] as Boolean)
    }
}
