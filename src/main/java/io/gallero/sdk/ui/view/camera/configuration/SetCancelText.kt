/*
 * Sets the cancel button's label from a String configuration entry, read under params.key when
 * invoked.
 */
package io.gallero.sdk.ui.view.camera.configuration

import android.app.Activity
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkActivityCameraBinding
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkCameraViewBinding
import io.gallero.sdk.ui.view.camera.DocumentScannerCameraViewModel

internal class SetCancelText(
    private val binding: GalleroSdkCameraViewBinding,
    private val params: DocumentScannerConfigurationParams,
    private val helper: DocumentScannerConfigurationHelper,
    private val cameraViewModel: DocumentScannerCameraViewModel,
    private val cameraBinding: GalleroSdkActivityCameraBinding,
    private val activity: Activity
) : Function1<Any, Unit> {

    override fun invoke(p1: Any) {
        // The value replaces any existing label. The cast throws if the entry is missing or is not
        // a String, so a non-null string must be stored under this key.
        binding.cancelBtn.text = helper.configuration[params.key] as String
    }
}
