/*
 * Runs the scanner that the factory picks for the current workflow step on a captured image, then
 * checks the result with that step's validation. The returned cold Flow either emits the accepted
 * result once or fails with InvalidDetectionResult, which reaches the collector as a flow
 * exception.
 */
package io.gallero.sdk.ui.view.interactor

import android.graphics.RectF
import io.gallero.sdk.camera.CaptureInfo
import io.gallero.sdk.ui.entity.workflow.WorkflowScannersFactory
import io.gallero.sdk.ui.entity.workflow.WorkflowStep
import io.gallero.sdk.ui.entity.workflow.WorkflowStepError
import io.gallero.sdk.ui.entity.workflow.WorkflowStepResult
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.take

class WorkflowDetectionUseCase @Inject constructor(private val workflowScannersFactory: WorkflowScannersFactory) {
    /**
     * Carries the step's WorkflowStepError so catch handlers can read it, and its message is that
     * error's localized description.
     */
    class InvalidDetectionResult(val workflowStepError: WorkflowStepError) : RuntimeException(workflowStepError.localizedDescription)

    fun detect(
        currentStep: WorkflowStep,
        image: ByteArray,
        captureInfo: CaptureInfo,
        finderRectF: RectF?
    ): Flow<WorkflowStepResult> =
        flow {
            /** Run scanner that corresponds to the current workflow step on the captured image. */
            val scanResult =
                workflowScannersFactory.scannerForStep(currentStep).scanOnCapturedImage(
                    image,
                    captureInfo.imageOrientation,
                    finderRectF
                )
            /** If scanner result is invalid according to the validation, we consider the capture not accepted. */
            currentStep.workflowStepValidation(scanResult)?.let {
                // A non-null validation result means rejection. Because throw never returns, the
                // elvis branch emits only when validation returns null.
                throw InvalidDetectionResult(it)
            } ?: emit(scanResult)
        }.take(count = 1)
}
