package io.gallero.sdk.ui.view.workflow

import android.content.Context
import android.util.AttributeSet
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.core.contourdetector.DetectionResult
import io.gallero.sdk.ui.camera.FinderOverlayView
import io.gallero.sdk.ui.view.workflow.camera.WorkflowFrameHandler

/**
 * The workflow scanner's finder: the [FinderOverlayView], activated while its frame handler finds
 * the document well placed.
 */
class WorkflowFinderOverlayView(context: Context, attrs: AttributeSet?) : FinderOverlayView(context, attrs) {

    val workflowResultHandler = WorkflowFrameHandler.ResultHandler { result ->
        if (result is FrameHandlerResult.Success) {
            post { isActivated = result.value.detectionResult == DetectionResult.OK }
        }
        false
    }
}
