/*
 * Runs a barcode camera screen: setters store scanner options and a result-handling mode, and
 * onCameraOpened writes the options into the detector config and starts the optional auto-cancel
 * timer. Each frame result arrives through barcodeScanned and is reduced to the items the
 * IBarcodeFilter accepts. The reduced result then either navigates at once, navigates after its
 * preview frame is saved, or is cached until pageSnapped supplies a captured picture. Every
 * non-empty reduced result is also pushed to the shared BarcodeScanningSession. Scanner options
 * set after onCameraOpened reach the detector only when it is called again.
 */
package io.gallero.sdk.ui.view.barcode

import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.barcode.GalleroBarcodeDetector
import io.gallero.sdk.barcode.entity.BarcodeDocumentFormat
import io.gallero.sdk.barcode.entity.BarcodeFormat
import io.gallero.sdk.barcode.entity.BarcodeScannerAdditionalConfig
import io.gallero.sdk.barcode.entity.BarcodeScanningResult
import io.gallero.sdk.barcode.entity.EngineMode
import io.gallero.sdk.barcode.entity.MSIPlesseyChecksumAlgorithm
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.ui.coroutines.IDispatchersProvider
import io.gallero.sdk.ui.utils.CommonNavigationEvent
import io.gallero.sdk.ui.utils.Router
import io.gallero.sdk.ui.utils.RouterImpl
import io.gallero.sdk.ui.view.barcode.configuration.BarcodeFilter
import io.gallero.sdk.ui.view.barcode.configuration.BarcodeImageGenerationType
import io.gallero.sdk.ui.view.barcode.configuration.IBarcodeFilter
import io.gallero.sdk.ui.view.interactor.SaveBarcodePreviewFrameUseCase
import io.gallero.sdk.ui.view.interactor.SaveBarcodeTakenPictureUseCase
import io.gallero.sdk.util.log.LoggerProvider
import java.util.EnumSet
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Navigation events go out through the Router delegated to RouterImpl. Flash, autosnap, camera
 * state and frame stopping are exposed to the view as state flows.
 */
class BarcodeCameraViewModel(
    override val scanner: GalleroBarcodeDetector,
    private val saveBarcodeTakenPictureUseCase: SaveBarcodeTakenPictureUseCase,
    private val saveBarcodePreviewFrameUseCase: SaveBarcodePreviewFrameUseCase,
    private val barcodeScanningSession: BarcodeScanningSession,
    private val dispatchersProvider: IDispatchersProvider
) : IBarcodeCameraView.ViewModel, Router by RouterImpl(), ViewModel() {

    /**
     * Zero disables auto-cancel, because startAutoCloseTimer launches nothing in that case.
     */
    private var autoCloseTimeInSeconds: Int = 0
    /**
     * Once the timer is set, nothing in this class clears it. A later camera opening therefore
     * starts no second timer, and the timeout counts from the first opening.
     */
    private var autoCloseTimer: Job? = null
    /**
     * Null leaves the detector's own format setting untouched, because updateBarcodeScannerConfig
     * applies this list only when it is non-null.
     */
    private var barcodeFormatsFilter: List<BarcodeFormat>? = null
    private var barcodeDocumentFormatsFilter: List<BarcodeDocumentFormat>? = null
    private var minimumTextLength: Int = 0
    private var maximumTextLength: Int = 0
    /**
     * These defaults are passed unchanged into BarcodeScannerAdditionalConfig unless a setter
     * replaces them before the camera opens.
     */
    private var minimum1DQuietZoneSize: Int = 10
    private var gs1DecodingEnabled: Boolean = true
    private var msiPlesseyChecksumAlgorithms: EnumSet<MSIPlesseyChecksumAlgorithm> = BarcodeScannerAdditionalConfig.DEFAULT_MSI_PLESSEY_CHECKSUM_ALGORITHMS
    private var stripCheckDigits: Boolean = false
    private var lowPowerMode: Boolean = false
    /**
     * This is applied only when non-null. setEngineMode takes a non-null value, so the detector
     * always receives an engine mode.
     */
    private var barcodeEngineMode: EngineMode? = EngineMode.NextGen

    /**
     * This stays null until setBarcodeFilter is called. handleSuccessDetect then creates a default
     * BarcodeFilter on first use.
     */
    private var barcodeFilter: IBarcodeFilter? = null

    /**
     * This selects one of the result paths in handleSuccessDetect. It also decides whether
     * updateBarcodeScannerConfig enables preview-frame saving or autosnap.
     */
    private var barcodeImageGenerationType = BarcodeImageGenerationType.NONE

    override val cameraOpened = MutableStateFlow(false)
    /**
     * This is set to autoStopOnSuccess whenever a result is delivered or a picture is snapped, so
     * it becomes true only if auto-stop is enabled.
     */
    override val stopNewFrames = MutableStateFlow(false)
    override val flash = MutableStateFlow(false)
    override val autosnapEnabled = MutableStateFlow(false)

    /**
     * This only marks the camera closed. A running auto-close timer keeps counting.
     */
    fun pause() {
        cameraOpened.value = false
    }

    override fun onCameraOpened() {
        // The config must be applied before any frames are scanned, so it is written first and
        // then the timer is started.
        updateBarcodeScannerConfig()
        startAutoCloseTimer()
    }

    private fun startAutoCloseTimer() {
        if (autoCloseTimeInSeconds != 0 && autoCloseTimer == null) {
            autoCloseTimer = viewModelScope.launch {
                // The delay is in milliseconds. For example, 5 seconds gives a delay of 5000 ms.
                delay(TimeUnit.MILLISECONDS.convert(autoCloseTimeInSeconds.toLong(), TimeUnit.SECONDS))
                // Passing true makes performCancel send SnappingTimeOut instead of a plain Cancel.
                performCancel(true)
            }
        }
    }

    override fun onCancelClicked() {
        viewModelScope.launch {
            performCancel(false)
        }
    }

    private var autoStopOnSuccess: Boolean = false

    override fun setAutoStopOnSuccess(enabled: Boolean) {
        autoStopOnSuccess = enabled
    }

    private var cachedBarcodeResult: BarcodeScanningResult? = null

    internal suspend fun performCancel(isTimeout: Boolean) {
        navigate(if (isTimeout) BarcodeNavigationEvents.SnappingTimeOut else CommonNavigationEvent.Cancel)
    }

    override fun onFlashClicked() {
        flash.value = !flash.value
    }

    /**
     * A Success with a null value is ignored. Every Failure is treated as a license error and
     * routed to InvalidLicense.
     */
    override fun barcodeScanned(result: FrameHandlerResult<BarcodeScanningResult, SdkLicenseError>) {
        viewModelScope.launch {
            when (result) {
                is FrameHandlerResult.Success -> result.value?.let {
                    handleSuccessDetect(it)
                }
                is FrameHandlerResult.Failure -> {
                    navigate(CommonNavigationEvent.InvalidLicense)
                }
            }
        }
    }

    /**
     * The filtering runs on the view model scope launched by barcodeScanned.
     */
    internal suspend fun handleSuccessDetect(barcodeScanningResult: BarcodeScanningResult) {
        if (barcodeFilter == null) {
            barcodeFilter = BarcodeFilter()
        }

        // The comparison uses == true because barcodeFilter has a nullable type, even though it
        // was just assigned.
        val items = barcodeScanningResult.barcodeItems.filter { barcodeFilter?.acceptsBarcode(it) == true }
        // If no item passes the filter, nothing changes: no navigation, no caching, and no session
        // push.
        if (items.isEmpty()) {
            return
        }

        // The result is rebuilt so that only the accepted items are kept. The original timestamp
        // and preview frame are carried over.
        val result = BarcodeScanningResult(items, barcodeScanningResult.timestamp, barcodeScanningResult.previewFrame)

        when (barcodeImageGenerationType) {
            BarcodeImageGenerationType.NONE -> {
                stopNewFrames.value = autoStopOnSuccess
                navigate(BarcodeNavigationEvents.BarcodeScanned(result))
            }
            BarcodeImageGenerationType.VIDEO_FRAME -> {
                stopNewFrames.value = autoStopOnSuccess
                // If the preview frame is null, no navigation follows. The result is still pushed
                // to the session below.
                result.previewFrame?.let {
                    savePreviewFrameAndFinish(result, it)
                }
            }
            else -> cachedBarcodeResult = result
        }

        // The session receives the result on every path, including the cached one that has not
        // navigated yet.
        barcodeScanningSession.pushNewBarcodeScanningResult(result)
    }

    /**
     * The picture is saved on the background dispatcher. If no barcode has been cached yet, the
     * image is saved but no navigation happens.
     */
    override fun pageSnapped(image: ByteArray, imageOrientation: Int) {
        stopNewFrames.value = autoStopOnSuccess
        saveBarcodeTakenPictureUseCase.saveTakenPicture(image, imageOrientation)
            .flowOn(dispatchersProvider.background)
            .onEach { imagePath ->
                cachedBarcodeResult?.let {
                    navigate(BarcodeNavigationEvents.BarcodeScanned(it, imagePath))
                }
            }
            .catch {
                // A save failure is only logged, so the screen stays open without any navigation.
                LoggerProvider.getLogger().logException(it)
            }
            .launchIn(viewModelScope)
    }

    /**
     * Navigation waits until the save flow emits the stored path. The path is then attached to the
     * result as previewFrameImagePath.
     */
    private fun savePreviewFrameAndFinish(barcodeScanningResult: BarcodeScanningResult, previewFrame: Bitmap) {
        saveBarcodePreviewFrameUseCase.savePreviewFrame(previewFrame)
            .flowOn(dispatchersProvider.background)
            .onEach {
                navigate(BarcodeNavigationEvents.BarcodeScanned(barcodeScanningResult, previewFrameImagePath = it))
            }
            .catch {
                LoggerProvider.getLogger().logException(it)
            }
            .launchIn(viewModelScope)
    }

    /**
     * Unlike onFlashClicked, this sets an explicit state instead of toggling the current one.
     */
    fun setFlashEnabled(flashEnabled: Boolean) {
        flash.value = flashEnabled
    }

    override fun setAutoCancelTimeout(timeoutInSeconds: Int) {
        autoCloseTimeInSeconds = timeoutInSeconds
    }

    fun setBarcodeImageGenerationType(barcodeImageGenerationType: BarcodeImageGenerationType) {
        this.barcodeImageGenerationType = barcodeImageGenerationType
    }

    override fun setBarcodeFormatsFilter(barcodeFormats: List<BarcodeFormat>) {
        barcodeFormatsFilter = barcodeFormats
    }

    override fun setAcceptedDocumentFormats(formats: List<BarcodeDocumentFormat>) {
        barcodeDocumentFormatsFilter = formats
    }

    override fun setMinimumTextLength(minimumTextLength: Int) {
        this.minimumTextLength = minimumTextLength
    }

    override fun setMaximumTextLength(maximumTextLength: Int) {
        this.maximumTextLength = maximumTextLength
    }

    override fun setMinimum1DQuietZoneSize(minimum1DQuietZoneSize: Int) {
        this.minimum1DQuietZoneSize = minimum1DQuietZoneSize
    }

    override fun setGs1DecodingEnabled(gs1DecodingEnabled: Boolean) {
        this.gs1DecodingEnabled = gs1DecodingEnabled
    }

    override fun setMsiPlesseyChecksumAlgorithms(msiPlesseyChecksumAlgorithms: EnumSet<MSIPlesseyChecksumAlgorithm>) {
        this.msiPlesseyChecksumAlgorithms = msiPlesseyChecksumAlgorithms
    }

    override fun setStripCheckDigits(stripCheckDigits: Boolean) {
        this.stripCheckDigits = stripCheckDigits
    }

    override fun setLowPowerMode(lowPowerMode: Boolean) {
        this.lowPowerMode = lowPowerMode
    }

    override fun setBarcodeFilter(barcodeFilter: IBarcodeFilter) {
        this.barcodeFilter = barcodeFilter
    }

    override fun setEngineMode(engineMode: EngineMode) {
        barcodeEngineMode = engineMode
    }

    /**
     * This is run from onCameraOpened, so it captures the field values as they stand at that
     * moment.
     */
    private fun updateBarcodeScannerConfig() {
        scanner.modifyConfig {
            barcodeFormatsFilter?.let {
                setBarcodeFormats(it)
            }
            barcodeDocumentFormatsFilter?.let {
                setAcceptedDocumentFormats(it)
            }
            barcodeEngineMode?.let {
                engineMode = it
            }

            // All seven options are always sent together. Any option left unset keeps the default
            // held in its field.
            setAdditionalConfig(
                BarcodeScannerAdditionalConfig(
                    minimumTextLength,
                    maximumTextLength,
                    minimum1DQuietZoneSize,
                    gs1DecodingEnabled,
                    msiPlesseyChecksumAlgorithms,
                    stripCheckDigits,
                    lowPowerMode
                )
            )

            when(barcodeImageGenerationType) {
                BarcodeImageGenerationType.VIDEO_FRAME -> {
                    // This asks the detector to keep preview frames, which the VIDEO_FRAME branch
                    // of handleSuccessDetect needs to save.
                    isSaveCameraPreviewFrame = true
                }
                BarcodeImageGenerationType.CAPTURED_IMAGE -> {
                    // Autosnap lets the camera take the picture that pageSnapped pairs with the
                    // cached result.
                    autosnapEnabled.value = true
                }
                else -> {}
            }
        }
    }
}
