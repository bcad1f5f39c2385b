package io.gallero.sdk.ui.view.workflow

import android.content.Context
import android.util.AttributeSet
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.ui.PolygonView
import io.gallero.sdk.ui.view.workflow.camera.WorkflowFrameHandler

/** The [PolygonView] of the workflow scanner: draws the document that its frame handler finds. */
class WorkflowPolygonView(context: Context, attrs: AttributeSet?) : PolygonView(context, attrs) {

    val workflowResultHandler = WorkflowFrameHandler.ResultHandler { result ->
        if (result is FrameHandlerResult.Success) {
            post { showPolygon(result.value.polygon, result.value.detectionResult) }
        }
        false
    }
}
