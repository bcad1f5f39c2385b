/*
 * Declares the contract between a workflow camera view and its view model. The view is configured
 * through the setters and then attached to the view model. The view model exposes state as
 * StateFlows, which always hold a current value. It exposes one-off events, such as step errors,
 * detected frames, beeps and step changes, as SharedFlows. The view reports taps and camera events
 * back through the ViewModel methods.
 */
package io.gallero.sdk.ui.view.workflow

import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.camera.CaptureInfo
import io.gallero.sdk.ui.entity.workflow.Workflow
import io.gallero.sdk.ui.entity.workflow.WorkflowScannersFactory
import io.gallero.sdk.ui.entity.workflow.WorkflowStep
import io.gallero.sdk.ui.entity.workflow.WorkflowStepError
import io.gallero.sdk.ui.view.base.IPermissionViewModel
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.workflow.camera.WorkflowFrameHandler
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

interface IWorkflowCameraView {

    fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode)

    /**
     * Set the CameraPreviewView mode to fit-in or fill-in the container.
     */
    fun setCameraPreviewMode(
        cameraPreviewMode: CameraPreviewMode
    )

    fun setCameraModule(cameraModule: CameraModule)

    fun attachViewModel(viewModel: ViewModel)
    
    /**
     * Permissions go through their own view model, attached separately from the workflow one.
     */
    fun attachPermissionViewModel(viewModel: IPermissionViewModel)

    interface ViewModel {
        val workflowScannersFactory: WorkflowScannersFactory

        // Flags the view can read at any time, for example to show progress or the flash state.
        val errorProcessing: StateFlow<Boolean>
        val pictureProcessing: StateFlow<Boolean>
        val workflowStepError: SharedFlow<WorkflowStepError>
        val flash: StateFlow<Boolean>
        val shutterSoundEnabled: StateFlow<Boolean>
        val cameraOpened: StateFlow<Boolean>
        val ignoreBadAspectRatio: StateFlow<Boolean>

        // Event streams without a required current value. Collectors see only emissions made while
        // they are collecting, unless the flow replays.
        val frameDataFlow: SharedFlow<WorkflowFrameHandler.DetectedFrameData>
        val beepFlow: SharedFlow<Unit>
        val currentStep: SharedFlow<WorkflowStep>

        fun setWorkflow(workflow: Workflow)
        fun setIgnoreBadAspectRatio(ignoreBadAspectRatio: Boolean)

        // Inputs from the view: detection results, captured page bytes with their CaptureInfo, and
        // button taps.
        fun onNewDetectionResult(detectedFrameData: WorkflowFrameHandler.DetectedFrameData)
        fun onLicenseInvalid()
        fun onErrorDialogClosed()
        fun onCancelClicked()
        fun onFlashClicked()
        fun pageSnapped(image: ByteArray, captureInfo: CaptureInfo)

        fun onCameraOpened()
    }
}
