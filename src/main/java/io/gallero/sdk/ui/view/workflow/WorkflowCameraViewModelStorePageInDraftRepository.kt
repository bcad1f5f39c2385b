/*
 * Processes a captured camera image for the current workflow step. Detection runs, or is skipped,
 * on the background dispatcher, and any result is merged into the step cache. The picture is then
 * saved using the step's required aspect ratios and region of interest. The saved page becomes the
 * step's captured page, and the workflow moves on. On failure, detection errors are emitted to the
 * UI, the step restarts and the exception is logged.
 */
package io.gallero.sdk.ui.view.workflow

import android.graphics.RectF
import androidx.lifecycle.viewModelScope
import io.gallero.sdk.camera.CaptureInfo
import io.gallero.sdk.ui.entity.workflow.BasicWorkflowStepResult
import io.gallero.sdk.ui.entity.workflow.WorkflowStepError
import io.gallero.sdk.ui.view.interactor.WorkflowDetectionUseCase
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

internal fun WorkflowCameraViewModel.storePageInDraftRepository(
    image: ByteArray,
    captureInfo: CaptureInfo
) {
    viewModelScope.launch {
        // Cleared in the collect block only after the saved page is stored.
        pictureProcessing.value = true
        detectOrSkip(image, captureInfo)
            .flatMapConcat { result ->
                result?.also {
                    // A null result (detection skipped) leaves the cache alone; otherwise the new
                    // result replaces the cached one but inherits its pages so they are not lost.
                    stepsCache.currentStepResult()?.let {
                        // Keep the pages already stored for the current step
                        result.capturedPage = it.capturedPage
                        result.videoFramePage = it.videoFramePage
                    }
                    // A null current step throws here, inside the flow, so the catch below handles
                    // it.
                    stepsCache.stepResults[stepsCache.currentStep!!] = result
                }
                val requiredAspectRatios = stepsCache.currentStep!!.requiredAspectRatios
                // Without frame data, the whole image in normalized coordinates (0 to 1 on both
                // axes) is used.
                val rectOfInterest = stepsCache.currentStepFrameData()?.rectOfInterest ?: RectF(0f, 0f, 1f, 1f)

                saveTakenPictureUseCase.saveTakenPicture(
                    image = image,
                    captureInfo = captureInfo,
                    imageScale = imageScale,
                    requiredAspectRatios = requiredAspectRatios,
                    rectOfInterest = rectOfInterest,
                    documentImageSizeLimit = documentImageSizeLimit
                )
            }
            .flowOn(dispatchersProvider.background)
            .catch { e ->
                if (e is WorkflowDetectionUseCase.InvalidDetectionResult) {
                    // Toast-mode errors clear this flag after a delay; other modes leave it set
                    // here.
                    errorProcessing.value = true
                    e.workflowStepError.run {
                        if (showMode == WorkflowStepError.ShowMode.TOAST) {
                            disableErrorProcessingWithDelay()
                        }
                        workflowStepError.emit(this)
                    }
                }
                // Every exception, detection error or not, restarts the step and is logged.
                restartCurrentStep()
                logger.logException(e)
            }
            .collect {
                // Update current step result
                // (if WorkflowStepResult exists already, keep the old value and update the remaining fields. Otherwise, create a new WorkflowStepResult object)
                stepsCache.currentStepResult()?.let { cachedWorkflowStepResult ->
                    cachedWorkflowStepResult.capturedPage = it
                    // The existing result keeps its detection data and video frame page; only
                    // capturedPage changes.
                    stepsCache.stepResults[stepsCache.currentStep!!] = cachedWorkflowStepResult
                } ?: run {
                    stepsCache.stepResults[stepsCache.currentStep!!] =
                        BasicWorkflowStepResult(stepsCache.currentStep!!, it)
                }
                pictureProcessing.value = false
                // Runs after the page is stored, so the next step or result view sees it.
                goToNextStepOrShowResult()
            }
    }
}
