/*
 * Sets the spoken accessibility text on the camera screen's controls when this configuration entry
 * is applied. It takes the entry as a DocumentScannerAccessibilityConfiguration and builds each
 * text by passing one label and hint pair to helper.prepareAccessibilityDescription. The cancel,
 * flash, multi-page, auto-snapping and shutter controls on the camera view binding are updated,
 * along with the page counter on the activity binding's cameraView.
 */
package io.gallero.sdk.ui.view.camera.configuration

import android.app.Activity
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkActivityCameraBinding
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkCameraViewBinding
import io.gallero.sdk.ui.view.camera.DocumentScannerCameraViewModel

internal class ApplyAccessibilityConfiguration(
    private val binding: GalleroSdkCameraViewBinding,
    private val value: DocumentScannerConfigurationParams,
    private val helper: DocumentScannerConfigurationHelper,
    private val cameraViewModel: DocumentScannerCameraViewModel,
    private val cameraBinding: GalleroSdkActivityCameraBinding,
    private val activity: Activity
) : (Any) -> Unit {
    override fun invoke(t: Any) {
        // The entry is read from helper.configuration by value.key rather than taken from t. The
        // cast throws if the entry is missing or of another type, so no description is set in that
        // case.
        val configuration = helper.configuration[value.key] as DocumentScannerAccessibilityConfiguration

        binding.cancelBtn.contentDescription = helper.prepareAccessibilityDescription(configuration.cancelButtonAccessibilityLabel, configuration.cancelButtonAccessibilityHint)

        // The page counter is set through a cameraView property instead of a view's
        // contentDescription, so that view decides where the text ends up.
        cameraBinding.cameraView.pageTextContentDescription =
            helper.prepareAccessibilityDescription(configuration.pageCounterButtonAccessibilityLabel, configuration.pageCounterAccessibilityHint)

        binding.flashBtn.contentDescription = helper.prepareAccessibilityDescription(configuration.flashButtonAccessibilityLabel, configuration.flashButtonAccessibilityHint)

        binding.multiPageText.contentDescription = helper.prepareAccessibilityDescription(configuration.multiPageButtonAccessibilityLabel, configuration.multiPageButtonAccessibilityHint)

        binding.automaticText.contentDescription = helper.prepareAccessibilityDescription(configuration.autoSnappingButtonAccessibilityLabel, configuration.autoSnappingButtonAccessibilityHint)

        binding.shutterBtn.contentDescription = helper.prepareAccessibilityDescription(configuration.shutterButtonAccessibilityLabel, configuration.shutterButtonAccessibilityHint)
    }
}
