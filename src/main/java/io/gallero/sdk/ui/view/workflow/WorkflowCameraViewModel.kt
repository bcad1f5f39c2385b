/*
 * Takes the user through a workflow's steps. The state of each step lives in StepsCache: the
 * current step, each step's accepted result and each step's latest frame data. Frame results are
 * forwarded to the view through frameDataFlow, and only those for the current step, taken while no
 * picture or error is being processed, are checked. When a step advances, a beep is signalled and
 * the next step is emitted. After the last step, all cached pages are finalised; on cancel, they
 * are removed only if cleanupOnCancel is set. setWorkflow must be called before any step logic,
 * since workflow is lateinit.
 */
package io.gallero.sdk.ui.view.workflow

import android.graphics.RectF
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.gallero.sdk.camera.CaptureInfo
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageStorageProcessor
import io.gallero.sdk.ui.coroutines.IDispatchersProvider
import io.gallero.sdk.ui.entity.workflow.Workflow
import io.gallero.sdk.ui.entity.workflow.WorkflowScannersFactory
import io.gallero.sdk.ui.entity.workflow.WorkflowStep
import io.gallero.sdk.ui.entity.workflow.WorkflowStepError
import io.gallero.sdk.ui.entity.workflow.WorkflowStepResult
import io.gallero.sdk.ui.utils.CommonNavigationEvent
import io.gallero.sdk.ui.utils.Router
import io.gallero.sdk.ui.utils.RouterImpl
import io.gallero.sdk.ui.view.interactor.FinalizePagesUseCase
import io.gallero.sdk.ui.view.interactor.RemoveDraftPageUseCase
import io.gallero.sdk.ui.view.interactor.SaveCameraFrameUseCase
import io.gallero.sdk.ui.view.interactor.SaveTakenPictureUseCase
import io.gallero.sdk.ui.view.interactor.WorkflowDetectionUseCase
import io.gallero.sdk.ui.view.workflow.camera.WorkflowFrameHandler
import io.gallero.sdk.util.log.Logger
import io.gallero.sdk.util.log.LoggerProvider
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

/**
 * Takes the user through a workflow's steps. Each step is done when its scanner's result, from a
 * camera frame or from the picture taken, passes the step's validation; a rejected picture shows
 * the step's error and the step starts again. After the last step the pages are finalised and the
 * workflow ends with every step's result.
 */
class WorkflowCameraViewModel(
    override val workflowScannersFactory: WorkflowScannersFactory,
    private val workflowDetectionUseCase: WorkflowDetectionUseCase,
    internal val saveTakenPictureUseCase: SaveTakenPictureUseCase,
    private val saveCameraFrameUseCase: SaveCameraFrameUseCase,
    internal val finalizePagesUseCase: FinalizePagesUseCase,
    internal val removeDraftPageUseCase: RemoveDraftPageUseCase,
    internal val dispatchersProvider: IDispatchersProvider
) : ViewModel(), IWorkflowCameraView.ViewModel, Router by RouterImpl() {

    /** The current step, what each step has given so far, and the last frame data of each step. */
    internal class StepsCache {
        /**
         * Null until setWorkflow sets it to the first step.
         */
        var currentStep: WorkflowStep? = null
        /**
         * A LinkedHashMap keeps steps in the order their results were first stored, which fixes
         * the order of cachedPages.
         */
        val stepResults: MutableMap<WorkflowStep, WorkflowStepResult> = LinkedHashMap()
        /**
         * Filled for any step a frame belongs to, not only the current one; a newer frame replaces
         * the older entry.
         */
        val frameData: MutableMap<WorkflowStep, WorkflowFrameHandler.DetectedFrameData> = HashMap()

        /**
         * Null when there is no current step or when that step has no stored result yet.
         */
        fun currentStepResult(): WorkflowStepResult? = currentStep?.let { stepResults[it] }

        fun currentStepFrameData(): WorkflowFrameHandler.DetectedFrameData? = currentStep?.let { frameData[it] }
    }

    internal val logger: Logger = LoggerProvider.getLogger()
    internal val stepsCache = StepsCache()
    /**
     * Reading this before setWorkflow throws UninitializedPropertyAccessException.
     */
    internal lateinit var workflow: Workflow
    /**
     * With the default of false, cancelling leaves the cached pages in place.
     */
    internal var cleanupOnCancel = false
    /**
     * Both image settings start from PageStorageProcessor's default configuration until their
     * setters override them.
     */
    internal var imageScale = PageStorageProcessor.Configuration.DEFAULT().imageScale
    internal var documentImageSizeLimit = PageStorageProcessor.Configuration.DEFAULT().documentImageSizeLimit

    /**
     * While true, new frame results are not processed. It is cleared when the error dialog closes,
     * or by disableErrorProcessingWithDelay.
     */
    override val errorProcessing = MutableStateFlow(false)
    /**
     * While true, frame results are ignored. onCameraOpened and restartCurrentStep set it back to
     * false.
     */
    override val pictureProcessing = MutableStateFlow(false)
    override val workflowStepError = MutableSharedFlow<WorkflowStepError>()
    override val flash = MutableStateFlow(false)
    override val shutterSoundEnabled = MutableStateFlow(true)
    override val cameraOpened = MutableStateFlow(false)
    override val ignoreBadAspectRatio = MutableStateFlow(false)
    /**
     * extraBufferCapacity of 1 lets emit return without waiting while the buffer has room.
     */
    override val frameDataFlow = MutableSharedFlow<WorkflowFrameHandler.DetectedFrameData>(extraBufferCapacity = 1)
    override val beepFlow = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    /** Replays the current step to a view that subscribes after it was set. */
    override val currentStep = MutableSharedFlow<WorkflowStep>(replay = 1)

    /**
     * workflow.steps.first() throws NoSuchElementException on an empty step list, so a workflow
     * needs at least one step.
     */
    override fun setWorkflow(workflow: Workflow) {
        this.workflow = workflow
        stepsCache.currentStep = workflow.steps.first()
        // The first step is emitted from a coroutine, so this call returns before the view
        // receives it.
        viewModelScope.launch { NextStepEmitter(this@WorkflowCameraViewModel)() }
    }

    override fun setIgnoreBadAspectRatio(ignoreBadAspectRatio: Boolean) {
        this.ignoreBadAspectRatio.value = ignoreBadAspectRatio
    }

    override fun onNewDetectionResult(detectedFrameData: WorkflowFrameHandler.DetectedFrameData) {
        // A frame without a step result cannot be tied to any step and is dropped.
        val step = detectedFrameData.workflowStepResult?.step ?: return
        viewModelScope.launch {
            // Every frame is passed to the view, even frames for other steps or frames arriving
            // during processing.
            frameDataFlow.emit(detectedFrameData)
            // The frame is cached before the filter below, so a later picture can still use its
            // rectOfInterest in detectOrSkip.
            stepsCache.frameData[step] = detectedFrameData
            // Only the current step is processed, and only when neither a picture nor an error is
            // in progress.
            if (step != stepsCache.currentStep || pictureProcessing.value || errorProcessing.value) return@launch
            // Processing errors are not rethrown; each one goes to RestartStepErrorHandler.
            DetectedFrameProcessor(this@WorkflowCameraViewModel)(detectedFrameData)
                .catch { RestartStepErrorHandler(this@WorkflowCameraViewModel)(it) }
                .collect()
        }
    }

    override fun onLicenseInvalid() {
        viewModelScope.launch { navigate(CommonNavigationEvent.InvalidLicense) }
    }

    override fun onErrorDialogClosed() {
        errorProcessing.value = false
    }

    /**
     * Pages are removed before the Cancel navigation event is sent, so that event waits for the
     * removal to finish.
     */
    override fun onCancelClicked() {
        viewModelScope.launch {
            if (cleanupOnCancel) removeCachedPages()
            navigate(CommonNavigationEvent.Cancel)
        }
    }

    override fun onFlashClicked() {
        flash.value = !flash.value
    }

    /**
     * The taken picture is passed straight to storePageInDraftRepository.
     */
    override fun pageSnapped(image: ByteArray, captureInfo: CaptureInfo) = storePageInDraftRepository(image, captureInfo)

    /**
     * Reopening the camera ends picture processing, so frame results are accepted again.
     */
    override fun onCameraOpened() {
        pictureProcessing.value = false
    }

    fun pause() {
        cameraOpened.value = false
    }

    fun setFlashEnabled(flashEnabled: Boolean) {
        flash.value = flashEnabled
    }

    fun setShutterSoundEnabled(shutterSoundEnabled: Boolean) {
        this.shutterSoundEnabled.value = shutterSoundEnabled
    }

    fun setCleanupOnCancel(cleanupOnCancel: Boolean) {
        this.cleanupOnCancel = cleanupOnCancel
    }

    fun setImageScale(imageScale: Float) {
        this.imageScale = imageScale
    }

    fun setDocumentImageSizeLimit(documentImageSizeLimit: PageStorageProcessor.Configuration.Size) {
        this.documentImageSizeLimit = documentImageSizeLimit
    }

    /** The current step's scanner on the picture, unless a frame already gave the step its result. */
    internal fun detectOrSkip(image: ByteArray, captureInfo: CaptureInfo): Flow<WorkflowStepResult?> =
        if (stepsCache.currentStepResult() != null) flowOf(null)
        else workflowDetectionUseCase.detect(stepsCache.currentStep!!, image, captureInfo, stepsCache.currentStepFrameData()?.rectOfInterest)

    /**
     * Saves the frame on the background dispatcher. When rectOfInterest is null, the whole frame,
     * 0 to 1 on both axes, is used. The !! requires the frame data to carry a step result.
     */
    internal fun saveCameraFrame(data: WorkflowFrameHandler.DetectedFrameData): Flow<Page> =
        saveCameraFrameUseCase.saveCameraFrame(
            data.frame.data, data.frame.width, data.frame.height, data.frame.frameOrientation, imageScale,
            data.workflowStepResult!!.step.requiredAspectRatios, data.rectOfInterest ?: RectF(0f, 0f, 1f, 1f), documentImageSizeLimit
        ).flowOn(dispatchersProvider.background)

    /**
     * Keeps a frame's result for its step when the step accepts it, with the frame's page; a step
     * that takes no picture is then done.
     */
    internal fun saveDetectionResult(step: WorkflowStep, data: WorkflowFrameHandler.DetectedFrameData, page: Page?): Flow<*> = flow {
        // The result must be non-null here; this path is the one the !! guards.
        val result = data.workflowStepResult!!
        // A null validation result means the step accepts the result. Results for a step that is
        // no longer current are discarded.
        if (step == stepsCache.currentStep && step.workflowStepValidation(result) == null) {
            // A repeated result for the same step keeps the earlier captured page, and keeps the
            // earlier video frame page when no new page was saved.
            stepsCache.stepResults[step]?.let {
                result.capturedPage = it.capturedPage
                if (page == null) result.videoFramePage = it.videoFramePage
            }
            // A new page replaces the earlier video frame page.
            page?.let { result.videoFramePage = it }
            stepsCache.stepResults[step] = result
            emit(result)
            // A step that wants a captured page stays current until a picture arrives; any other
            // step advances at once.
            if (!step.wantsCapturedPage) goToNextStepOrShowResult()
        }
    }

    /**
     * Hands every cached page, captured and video frame alike, to RemoveCachedPagesAction.
     */
    internal suspend fun removeCachedPages() {
        RemoveCachedPagesAction(this, cachedPages())()
    }

    /**
     * Clears the error flag after 2000 ms. The coroutine runs in viewModelScope, so it is
     * cancelled if the view model is cleared first.
     */
    internal fun disableErrorProcessingWithDelay() {
        viewModelScope.launch {
            delay(ERROR_PROCESSING_DELAY_MS)
            errorProcessing.value = false
        }
    }

    /** Takes the current step again: the view applies it anew once processing has ended. */
    internal suspend fun restartCurrentStep() {
        // Clearing the flag first lets frame results for the re-emitted step pass the check in
        // onNewDetectionResult.
        pictureProcessing.value = false
        // The current step is unchanged, so the same step is emitted again.
        NextStepEmitter(this)()
    }

    /**
     * Signals the beep both as a navigation event and on beepFlow before the step changes.
     */
    internal suspend fun goToNextStepOrShowResult() {
        navigate(WorkflowScannerNavigationEvent.PlayBeep)
        beepFlow.emit(Unit)
        // indexOf returns -1 for a step not in the list, making next 0, the first step. With three
        // steps and the third current, next is 3, which equals size, so the workflow finalises.
        val next = workflow.steps.indexOf(stepsCache.currentStep) + 1
        if (next < workflow.steps.size) {
            stepsCache.currentStep = workflow.steps[next]
            NextStepEmitter(this)()
        } else {
            // Finalises with every cached page, in the order given by cachedPages.
            FinalizePagesAction(this, cachedPages())()
        }
    }

    /**
     * Lists each stored result's captured page and then its video frame page, skipping nulls.
     * Example: step A with both pages and step B with only a frame page give [A captured, A frame,
     * B frame].
     */
    private fun cachedPages(): List<Page> =
        stepsCache.stepResults.values.flatMap { listOfNotNull(it.capturedPage, it.videoFramePage) }

    companion object {
        /**
         * This is the delay used by disableErrorProcessingWithDelay.
         */
        private const val ERROR_PROCESSING_DELAY_MS = 2000L
    }
}
