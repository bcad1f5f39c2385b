/*
 * Runs the medical certificate recogniser for one disability certificate step, on a captured JPEG
 * or on a camera frame, and wraps each outcome in a result for that step with its pages left
 * unset.
 */
package io.gallero.sdk.ui.entity.workflow

import android.graphics.RectF
import io.gallero.sdk.camera.FrameHandler
import io.gallero.sdk.mcrecognizer.MedicalCertificateRecognizer

/** Recognises the medical certificate of a [ScanDisabilityCertificateWorkflowStep]. */
class DisabilityCertificateWorkflowScanner(
    private val step: ScanDisabilityCertificateWorkflowStep,
    private val recognizer: MedicalCertificateRecognizer
) : WorkflowScanner {

    /**
     * Passes false for returnCroppedDocument, recognizePatientInfo and recognizeBarcode.
     */
    override fun scanOnCapturedImage(image: ByteArray, orientation: Int, finderRect: RectF?): WorkflowStepResult =
        DisabilityCertificateWorkflowStepResult(step, medicalCertificateResult = recognizer.recognizeMcJpeg(
            image, orientation, returnCroppedDocument = false, recognizePatientInfo = false, recognizeBarcode = false))

    /**
     * Hands over the frame's raw bytes with its width, height and orientation.
     */
    override fun scanOnFrame(frame: FrameHandler.Frame, finderRect: RectF?): WorkflowStepResult =
        DisabilityCertificateWorkflowStepResult(step, medicalCertificateResult =
            recognizer.recognizeMcFrame(frame.data, frame.width, frame.height, frame.frameOrientation))
}
