package io.gallero.sdk.ui.entity.workflow

import android.graphics.RectF
import io.gallero.sdk.camera.FrameHandler

/**
 * Scans for one step of a workflow, on the pictures taken and on the camera's frames. An app's
 * own scanner (see WorkflowScannerActivity's workflowScanners) is made with a constructor that
 * takes its step.
 */
interface WorkflowScanner {
    /** Scans a picture (JPEG bytes), within [finderRect] (relative coordinates) when given. */
    fun scanOnCapturedImage(image: ByteArray, orientation: Int, finderRect: RectF?): WorkflowStepResult

    /** Scans a camera frame, within [finderRect] (relative coordinates) when given. */
    fun scanOnFrame(frame: FrameHandler.Frame, finderRect: RectF?): WorkflowStepResult
}
