/*
 * Drives a camera screen that snaps images, runs each through a detect-and-save use case and
 * gathers the resulting pages. Flash, batch, processing and count states are MutableStateFlows
 * that the view reads and the click handlers flip. Each snap restarts a collection job that
 * appends pages to one shared list. It then either updates the count (batch mode, under the limit)
 * or navigates with SaveAndFinish. Navigation is delegated to a private RouterImpl whose navEvents
 * are exposed again here.
 */
package io.gallero.sdk.ui.view.multiple_objects

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import io.gallero.multipleobjectsscanner.MultipleObjectsDetector
import io.gallero.sdk.camera.CaptureInfo
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.ui.utils.CommonNavigationEvent
import io.gallero.sdk.ui.utils.Event
import io.gallero.sdk.ui.utils.Router
import io.gallero.sdk.ui.utils.RouterImpl
import io.gallero.sdk.ui.view.interactor.DetectSaveMultipleObjectsUseCase
import io.gallero.sdk.util.log.Logger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Implements Router only by forwarding navigate and navEvents to the router field.
 */
class BusinessCardsScannerViewModel(
        override val scanner: MultipleObjectsDetector,
        private val detectSaveUseCase: DetectSaveMultipleObjectsUseCase
) : ViewModel(), IMultipleObjectsCameraView.ViewModel, Router {

    private val router: Router = RouterImpl()

    override val cameraOpened: MutableStateFlow<Boolean> = MutableStateFlow(false)
    override val flash: MutableStateFlow<Boolean> = MutableStateFlow(false)
    override val batch: MutableStateFlow<Boolean> = MutableStateFlow(false)
    override val pictureProcessing: MutableStateFlow<Boolean> = MutableStateFlow(false)
    override val snappedObjectsCount: MutableStateFlow<Int> = MutableStateFlow(0)
    override var shutterSoundEnabled: Boolean = true

    private val logger: Logger by lazy(BusinessCardsScannerViewModelLogger)
    /**
     * Grows across every snap and is never cleared; the same list instance is passed to
     * SaveAndFinish.
     */
    private val snappedObjects = mutableListOf<Page>()
    private var maxNumberOfScannedObjectsConfiguration: Int? = null

    override fun onCancelClicked() {
        viewModelScope.launch {
            performCancel()
        }
    }

    private suspend fun performCancel() {
        navigate(CommonNavigationEvent.Cancel)
    }

    override fun onBatchModeClicked() {
        batch.value = !batch.value
    }

    override fun onFlashClicked() {
        flash.value = !flash.value
    }

    override val stopNewFrames: MutableStateFlow<Boolean> = MutableStateFlow(false)
    override fun onSaveClicked() {
        viewModelScope.launch {
            saveAndExit()
        }
    }

    private suspend fun saveAndExit() {
        navigate(BusinessCardsScannerNavigationEvent.SaveAndFinish(snappedObjects))
    }

    private lateinit var savingJob: Job

    override fun imageSnapped(image: ByteArray, captureInfo: CaptureInfo) {
        viewModelScope.launch {
            pictureProcessing.value = true

            // Cancelling the previous job stops its remaining emissions, but pages it already
            // appended stay in snappedObjects.
            if (::savingJob.isInitialized) savingJob.cancel()
            savingJob = detectSaveUseCase.detectAndSave(image, captureInfo)
                    .onEach { pages ->
                        snappedObjects.addAll(pages)
                        // Without a configured maximum the limit is never reached
                        val reached =
                                maxNumberOfScannedObjectsConfiguration?.let { snappedObjects.size >= it}
                                ?: false

                        // For example, with a maximum of 3, batch on and 2 pages held, an emission
                        // of 2 pages gives 4 >= 3, so it navigates; with batch off, the first
                        // emission always navigates.
                        if (batch.value && !reached) {
                            pictureProcessing.value = false
                            snappedObjectsCount.value = snappedObjects.size
                        } else {
                            navigate(BusinessCardsScannerNavigationEvent.SaveAndFinish(snappedObjects))
                        }
                    }
                    .catch {
                        // The error ends this collection after logging and is not rethrown.
                        pictureProcessing.value = false
                        logger.logException(it)
                    }
                    .flowOn(Dispatchers.Default)
                    .launchIn(viewModelScope)
        }
    }

    /**
     * Compared with >= after each emission, so a value of 0 or less ends the session on the first
     * result.
     */
    fun setMaxScannedObjects(maxCount : Int) {
        maxNumberOfScannedObjectsConfiguration = maxCount
    }

    fun setFlashEnabled(flashEnabled: Boolean) {
        flash.value = flashEnabled
    }

    fun setBatchEnabled(batchEnabled: Boolean) {
        batch.value = batchEnabled
    }

    override fun setMultipleObjectsDetectorParams(params: MultipleObjectsDetector.Params) {
        scanner.params = params
    }

    override val navEvents: SharedFlow<Event>
        get() = router.navEvents

    override suspend fun <T : Event> navigate(event: T) {
        router.navigate(event)
    }
}
