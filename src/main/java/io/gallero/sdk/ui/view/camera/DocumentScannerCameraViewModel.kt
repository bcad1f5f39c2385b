/*
 * Backs a document-scanning camera screen. It keeps the screen's settings and state in StateFlows
 * and turns each snapped image into a stored draft page, applying a filter if one is chosen. Each
 * page is appended to snappedPages, and the screen then either finalizes all pages and closes or
 * stays open for the next shot. Cancelling removes the draft pages first and then navigates away,
 * and a failed finalization is handled the same way. The init block applies the default angle and
 * size scores to the contour detector. Navigation events go through a RouterImpl delegate.
 */
package io.gallero.sdk.ui.view.camera

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import io.gallero.sdk.camera.CaptureInfo
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageStorageProcessor
import io.gallero.sdk.process.ImageFilterType
import io.gallero.sdk.ui.coroutines.IDispatchersProvider
import io.gallero.sdk.ui.utils.CommonNavigationEvent
import io.gallero.sdk.ui.utils.Event
import io.gallero.sdk.ui.utils.Router
import io.gallero.sdk.ui.utils.RouterImpl
import io.gallero.sdk.ui.view.interactor.FilterDocumentPageUseCase
import io.gallero.sdk.ui.view.interactor.FinalizePagesUseCase
import io.gallero.sdk.ui.view.interactor.RemoveDraftPageUseCase
import io.gallero.sdk.ui.view.interactor.SaveTakenPictureUseCase
import io.gallero.sdk.util.log.Logger
import io.gallero.sdk.util.log.LoggerProvider

import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn

class DocumentScannerCameraViewModel @Inject constructor(
    override val scanner: ContourDetector,
    private val saveTakenPictureUseCase: SaveTakenPictureUseCase,
    private val filterDocumentPageUseCase: FilterDocumentPageUseCase,
    private val removeDraftPageUseCase: RemoveDraftPageUseCase,
    private val finalizePagesUseCase: FinalizePagesUseCase,
    private val dispatchersProvider: IDispatchersProvider
) : ViewModel(), Router, ICameraView.ViewModel {

    override var hardwareButtonKeyCode: Int? = null
    /**
     * Null means no page limit. In multi-page mode, once the stored page count reaches this value
     * the pages are finalized; with a value of 3, the third stored page closes the screen.
     */
    internal var maxNumberOfPages: Int? = null
    /**
     * Keeps the in-flight save so that a new snap can cancel it before starting its own.
     */
    private var saveTakenPictureJob: Job? = null
    override var shutterButtonHidden: Boolean = false

    private val routerDelegate = RouterImpl()

    /**
     * Read at each snap and passed to the save use case along with documentImageSizeLimit, so
     * changes only affect pictures taken afterwards.
     */
    internal var imageScale = 1.0f
    internal var documentImageSizeLimit: PageStorageProcessor.Configuration.Size =
        PageStorageProcessor.Configuration.DEFAULT().documentImageSizeLimit

    private val logger: Logger = LoggerProvider.getLogger()

    override val cameraOpened: MutableStateFlow<Boolean> = MutableStateFlow(false)
    override val stopNewFrames: MutableStateFlow<Boolean> = MutableStateFlow(false)
    override val flash: MutableStateFlow<Boolean> = MutableStateFlow(false)
    override val snappedPages: MutableStateFlow<List<Page>> = MutableStateFlow(emptyList())
    override val autoSnapping: MutableStateFlow<Boolean> = MutableStateFlow(true)
    override val shutterSoundEnabled = MutableStateFlow(true)
    override val pictureProcessing = MutableStateFlow(false)
    override val multiPage: MutableStateFlow<Boolean> = MutableStateFlow(false)
    override val ignoreBadAspectRatio: MutableStateFlow<Boolean> = MutableStateFlow(false)
    /**
     * Started lazily in viewModelScope, so it reads 0 until the first collector subscribes and the
     * map of the current list emits.
     */
    override val snappedPagesCount: StateFlow<Int> = snappedPages.map { it.size }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Lazily,
        initialValue = 0
    )

    /**
     * A null value and NONE both leave the saved page unfiltered.
     */
    override val imageFilterType: MutableStateFlow<ImageFilterType?> = MutableStateFlow(ImageFilterType.NONE)

    override val autosnapSensitivity: MutableStateFlow<Float?> = MutableStateFlow(null)

    /**
     * Has no replay or buffer, so emit suspends until collectors receive it, and a key press with
     * no collector is not kept.
     */
    override val snapEvent = MutableSharedFlow<Unit>()

    /**
     * Both defaults lie within 0..100, so these calls cannot throw during construction.
     */
    init {
        setAcceptedAngleScore(DEFAULT_ACCEPTED_ANGLE_SCORE)
        setAcceptedSizeScore(DEFAULT_ACCEPTED_SIZE_SCORE)
    }

    /**
     * Clears the busy flag, which stays true after a snap that led to finalization.
     */
    override fun onCameraOpened() {
        pictureProcessing.value = false
    }

    override fun onCancelClicked() {
        viewModelScope.launch {
            // Collecting drains the removal flow, so navigation happens only after the drafts have
            // been removed.
            removeDraftPageUseCase.removeDraftPages(snappedPages.value).collect {
                //Canceled.
            }
            navigate(CommonNavigationEvent.Cancel)
        }
    }

    override fun onLicenseInvalid() {
        viewModelScope.launch {
            navigate(CommonNavigationEvent.InvalidLicense)
        }
    }

    override fun onAutoSnappingClicked() {
        autoSnapping.value = !autoSnapping.value
    }

    override fun onMultiPageClicked() {
        multiPage.value = !multiPage.value
    }

    override fun onFlashClicked() {
        flash.value = !flash.value
    }

    override fun onSavePagesClicked() {
        finalizePagesAndClose()
    }

    override fun onFinishCurrentState() {
        finalizePagesAndClose()
    }

    /**
     * On failure the error is logged, the drafts are removed and Cancel is sent instead of
     * CloseSnapping. On success CloseSnapping is sent once for each value the finalize flow emits.
     */
    private fun finalizePagesAndClose() {
        viewModelScope.launch {
            finalizePagesUseCase.finalizePages(snappedPages.value)
                .catch {
                    logger.logException(it)
                    removeDraftPageUseCase.removeDraftPages(snappedPages.value).collect {
                        //Canceled.
                    }
                    navigate(CommonNavigationEvent.Cancel)
                }
                .collect {
                    // The pages are passed to CloseSnapping only once they are finalized.
                    navigate(DocumentScannerNavigationEvent.CloseSnapping(snappedPages.value))
                }
        }
    }

    override fun pageSnapped(image: ByteArray, captureInfo: CaptureInfo) {
        // Stays true until the page is stored in multi-page mode, the save fails, or the camera
        // reopens.
        pictureProcessing.value = true
        storePageInDraftRepository(image, captureInfo)
    }

    private fun storePageInDraftRepository(image: ByteArray, captureInfo: CaptureInfo) {
        // If a save is still running, cancelling it means that earlier picture is never added to
        // snappedPages.
        saveTakenPictureJob?.cancel()
        saveTakenPictureJob = viewModelScope.launch {
            saveTakenPictureUseCase.saveTakenPicture(
                image = image,
                captureInfo = captureInfo,
                imageScale = imageScale,
                documentImageSizeLimit = documentImageSizeLimit
            )
                .flowOn(dispatchersProvider.background)
                .flatMapConcat { page ->
                    imageFilterType.value?.let { imageFilterType ->
                        if (imageFilterType != ImageFilterType.NONE)
                            filterDocumentPageUseCase.applyFilter(page, imageFilterType)
                        else
                            flowOf(page)
                    } ?: flowOf(page)
                }
                .onEach { page ->
                    val list = snappedPages.value.toMutableList()
                    list.add(page)
                    snappedPages.value = list

                    // If single-page, the first page finalizes. With multi-page and a limit of 2,
                    // the first page gives size 1 and re-enables the shutter, and the second gives
                    // size 2 >= 2 and finalizes.
                    if (!multiPage.value ||
                        (maxNumberOfPages != null && snappedPages.value.size >= maxNumberOfPages!!)
                    ) {
                        finalizePagesAndClose()
                    } else {
                        pictureProcessing.value = false
                    }
                }
                .catch {
                    pictureProcessing.value = false
                    logger.logException(it)
                }
                .collect {
                    // Everything is fine.
                }
        }
    }

    fun setAutoSnappingEnabled(autoSnappingEnabled: Boolean) {
        autoSnapping.value = autoSnappingEnabled
    }

    fun setImageFilterType(imageFilterType: ImageFilterType) {
        this.imageFilterType.value = imageFilterType
    }

    fun setFlashEnabled(flashEnabled: Boolean) {
        flash.value = flashEnabled
    }

    fun setShutterSoundEnabled(shutterSoundEnabled: Boolean) {
        this.shutterSoundEnabled.value = shutterSoundEnabled
    }

    fun setMultiPageEnabled(multiPageEnabled: Boolean) {
        multiPage.value = multiPageEnabled
    }

    fun setMaxNumberOfPages(maxNumberOfPages: Int) {
        this.maxNumberOfPages = maxNumberOfPages
    }

    fun pause() {
        cameraOpened.value = false
    }

    fun setImageScale(imageScale: Float) {
        this.imageScale = imageScale
    }

    fun setDocumentImageSizeLimit(documentImageSizeLimit: PageStorageProcessor.Configuration.Size) {
        this.documentImageSizeLimit = documentImageSizeLimit
    }

    fun setAcceptedAngleScore(acceptedAngleScore: Double) {
        // The bounds are inclusive, so 0 and 100 are accepted while -1 or 100.5 throw.
        if (!(acceptedAngleScore < 0 || acceptedAngleScore > 100)) {
            scanner.setAcceptedAngleScore(acceptedAngleScore)
        } else {
            throw IllegalArgumentException("Invalid acceptedAngleScore value.")
        }
    }

    /**
     * Same inclusive 0..100 check as the angle score, applied to the size score.
     */
    fun setAcceptedSizeScore(acceptedSizeScore: Double) {
        if (!(acceptedSizeScore < 0 || acceptedSizeScore > 100)) {
            scanner.setAcceptedSizeScore(acceptedSizeScore)
        } else {
            throw IllegalArgumentException("Invalid acceptedSizeScore value.")
        }
    }

    fun setAutosnappingSensitivity(sensitivity: Float) {
        autosnapSensitivity.value = sensitivity
    }

    /**
     * Returns true only when a hardware key code is configured and matches. The snap event is then
     * emitted asynchronously, so the caller learns only that the key was consumed.
     */
    fun onKeyEvent(keyCode: Int): Boolean {
        val myKeyCode = hardwareButtonKeyCode
        if (myKeyCode != null && keyCode == myKeyCode) {
            viewModelScope.launch {
                snapEvent.emit(Unit)
            }
            return true
        }
        return false
    }

    override fun setIgnoreBadAspectRatio(ignoreBadAspectRatio: Boolean) {
        this.ignoreBadAspectRatio.value = ignoreBadAspectRatio
    }

    companion object {
        /**
         * Applied in init and can be overridden through the setters, with the same range checks.
         */
        const val DEFAULT_ACCEPTED_ANGLE_SCORE = 75.0
        const val DEFAULT_ACCEPTED_SIZE_SCORE = 80.0
    }

    /**
     * Exposes the delegate's events, which is where the navigate calls in this class end up.
     */
    override val navEvents: SharedFlow<Event> get() = routerDelegate.navEvents

    override suspend fun <T : Event> navigate(event: T) = routerDelegate.navigate(event)
}
