package io.gallero.sdk.ui.view.camera

import androidx.annotation.MainThread
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.CameraOpenCallback
import io.gallero.sdk.camera.CaptureCallback
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.contourdetector.ContourDetectorFrameHandler

/**
 * Inner class implementing a [CameraOpenCallback].
 * Invoked when the camera has been opened.
 */
private inner class CameraOpenListener : CameraOpenCallback {
    override fun onCameraOpened() {
        // Configure the camera after a short delay
        binding.galleroCameraView.postDelayed({

            // Stop the preview once a picture has been captured
            binding.galleroCameraView.setCaptureCallback(object : CaptureCallback {
                override fun onImageCaptured() {
                    // Every capture stops the preview, so a later snap needs the preview started
                    // again.
                    binding.galleroCameraView.stopPreview()
                }
            })

            // Enable continuous focus
            binding.galleroCameraView.continuousFocus()

            // Set flash mode to previously selected state
            updateFlashState(viewModel.flash.value)

            // Apply the shutter sound setting
            binding.galleroCameraView.setShutterSound(viewModel.shutterSoundEnabled.value)

            // Report that the camera has been opened
            viewModel.onCameraOpened()
        }, 300)

        // Bind the snap action to the shutter button after a longer delay
        binding.galleroCameraView.postDelayed({
            // Bound only 1000 ms after opening, 700 ms after the 300 ms setup, so taps before then
            // do nothing and a snap cannot happen before the capture callback is set.
            binding.shutterBtn.setOnClickListener {
                makeSnap()
            }
        }, 1000)
    }
}

/**
 * Inner class implementing a [ContourDetectorFrameHandler.ResultHandler].
 *
 * The ResultHandler#handle method may be called off the UI thread,
 * so UI updates are posted to the hint view.
 */
private inner class ContourResultHandler : ContourDetectorFrameHandler.ResultHandler {

    /**
     * The passed frame handler result instance could be one of:
     *     - [FrameHandlerResult.Success] - result contains a [ContourDetectorFrameHandler.DetectedFrame]
     *                                      whose detection result is shown as user guidance.
     *     - [FrameHandlerResult.Failure] - result contains an [SdkLicenseError]
     *
     * @param result Detection result as [FrameHandlerResult] containing [ContourDetectorFrameHandler.DetectedFrame]
     *               on success or [SdkLicenseError] on failure.
     * @return always false
     * @see ContourDetectorFrameHandler.DetectedFrame
     */
    override fun handle(result: FrameHandlerResult<ContourDetectorFrameHandler.DetectedFrame, SdkLicenseError>): Boolean {
        // Only the success branch is posted to the main thread; onLicenseInvalid runs on whichever
        // thread delivered the frame, once for every failing frame.
        when (result) {
            is FrameHandlerResult.Success -> {
                // Update the UI on the main thread
                binding.hint.post {
                    val detection = result.value.detectionResult
                    showUserGuidance(detection)
                }
            }
            is FrameHandlerResult.Failure -> {
                // A failure reports an invalid license
                viewModel.onLicenseInvalid()
            }
        }
        return false
    }
}

/**
 * Adapts a lambda to Runnable; whatever the lambda returns is discarded.
 */
private class FunctionRunnable(private val function: () -> Any) : Runnable {
    override fun run() {
        function()
    }
}

@MainThread
private fun onCameraPermissionChanged(permitted: Boolean) {
    updateCameraPermissionView(permitted)
}

@MainThread
private fun onResumeStateChanged(resumed: Boolean) {
    if (resumed) {
        binding.galleroCameraView.onResume()
    } else {
        binding.galleroCameraView.onPause()
    }
}

@MainThread
private fun onContourDetectionPaused(paused: Boolean) {
    // Pausing only disables the frame handler; the camera preview keeps running.
    contourDetectorFrameHandler.isEnabled = !paused
}

@MainThread
private fun onFlashChanged(enabled: Boolean) {
    updateFlashState(enabled)
}

@MainThread
private fun onMultiPageChanged(enabled: Boolean) {
    updateMultiPageState(enabled)
}

/**
 * Suspending, so it must be called from a coroutine running on the main thread.
 */
@MainThread
private suspend fun onCameraModeChanged(mode: CameraMode) {
    updateCameraMode(mode)
}

@MainThread
private fun onSaveButtonStateChanged(value: Int) {
    updateSaveBtn(value)
}
