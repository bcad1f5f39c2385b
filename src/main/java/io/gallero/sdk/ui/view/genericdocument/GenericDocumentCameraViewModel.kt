/*
 * Runs the generic document camera screen. Camera, flash and frame-gating flags are held as state
 * flows. Each successful recognition goes into the shared scanning session, and license failures
 * and user actions become navigation events. The session feeds back through its paused state,
 * which drives stopNewFrames. Permission changes are forwarded to the session as its scan-ready
 * state.
 */
package io.gallero.sdk.ui.view.genericdocument

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.gallero.genericdocument.entity.RootDocumentType
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.genericdocument.GenericDocumentRecognitionResult
import io.gallero.sdk.genericdocument.GenericDocumentRecognizer
import io.gallero.sdk.ui.utils.CommonNavigationEvent
import io.gallero.sdk.ui.utils.Router
import io.gallero.sdk.ui.utils.RouterImpl
import io.gallero.sdk.ui.view.base.PermissionEvents
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class GenericDocumentCameraViewModel(
    private val scanningSession: GenericDocumentScanningSession,
    private val genericDocumentRecognizer: GenericDocumentRecognizer
) : ViewModel(), IGenericDocumentCameraView.ViewModel, Router by RouterImpl() {

    override val cameraOpened = MutableStateFlow(false)
    override val stopNewFrames = MutableStateFlow(false)
    override val flash = MutableStateFlow(false)

    val onPermissionGranted = MutableStateFlow(false)

    override val scanner: GenericDocumentRecognizer
        get() = genericDocumentRecognizer

    init {
        // The default sharpness threshold is set at construction, and setSharpnessAcceptanceFactor
        // can override it later.
        genericDocumentRecognizer.acceptedSharpnessScore =
            GENERIC_DOCUMENT_SCANNER_ACCEPTED_SHARPNESS_SCORE

        // A StateFlow emits its current value on collection, so the initial false is pushed to the
        // session too, not only later grants.
        onPermissionGranted
            .onEach { scanningSession.pushScanReadyState(it) }
            .launchIn(viewModelScope)

        // Mirrors the session's paused state into stopNewFrames. Both collectors stop when
        // viewModelScope is cancelled.
        scanningSession.observeScanningPausedState()
            .onEach { stopNewFrames.value = it }
            .launchIn(viewModelScope)
    }

    /**
     * Only marks the camera closed. The flash and permission flags keep their values.
     */
    fun pause() {
        cameraOpened.value = false
    }

    override fun onActivateCameraPermission() {
        viewModelScope.launch {
            navigate(PermissionEvents.ShowCameraPermissionSetting)
        }
    }

    override fun onCancelClicked() {
        viewModelScope.launch {
            navigate(CommonNavigationEvent.Cancel)
        }
    }

    override fun onFlashClicked() {
        flash.value = !flash.value
    }

    /**
     * Only frames whose recognition status is Success reach the session. Other statuses, and any
     * other FrameHandlerResult subtype, are dropped without notice.
     */
    override fun documentScanned(result: FrameHandlerResult<GenericDocumentRecognitionResult, SdkLicenseError>) {
        when (result) {
            is FrameHandlerResult.Success -> {
                if (result.value.status == GenericDocumentRecognitionResult.RecognitionStatus.Success) {
                    scanningSession.pushNewDocumentRecognitionResult(result.value)
                }
            }
            is FrameHandlerResult.Failure -> {
                // Each failed frame launches its own InvalidLicense navigation, so repeated
                // failures produce repeated events.
                viewModelScope.launch {
                    navigate(CommonNavigationEvent.InvalidLicense)
                }
            }
            else -> {}

        }
    }

    override fun setAcceptedDocumentTypes(documentTypes: List<RootDocumentType>) {
        // Goes through the scanner getter, so it writes to the recognizer injected in the
        // constructor.
        scanner.acceptedDocumentTypes = documentTypes
    }

    override fun setSharpnessAcceptanceFactor(sharpnessAcceptanceFactor: Float) {
        scanner.acceptedSharpnessScore = sharpnessAcceptanceFactor
    }

    fun setFlashEnabled(flashEnabled: Boolean) {
        flash.value = flashEnabled
    }

    companion object {
        /**
         * The minimum sharpness score applied in init until a caller sets another.
         */
        const val GENERIC_DOCUMENT_SCANNER_ACCEPTED_SHARPNESS_SCORE = 80.0f
    }
}
