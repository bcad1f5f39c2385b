/*
 * Backs the polygon-editing screen for one page. When the ViewModel is built, it runs polygon
 * detection on the page and publishes the polygon, bitmap and detected lines through state flows
 * that the view observes. User actions either change that state directly (rotate, reset, polygon
 * edits, full-polygon flag) or start work. Save sends the current polygon and rotation to
 * crop-and-rotate and navigates with the result, while cancel and invalid license only navigate.
 * Errors from either flow are logged and otherwise dropped.
 */
package io.gallero.sdk.ui.view.edit

import android.graphics.Bitmap
import android.graphics.PointF
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.gallero.sdk.core.contourdetector.Line2D
import io.gallero.sdk.entity.RotationType
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.ui.coroutines.IDispatchersProvider
import io.gallero.sdk.ui.utils.CommonNavigationEvent
import io.gallero.sdk.ui.utils.Router
import io.gallero.sdk.ui.utils.RouterImpl
import io.gallero.sdk.ui.view.interactor.CropAndRotateUseCase
import io.gallero.sdk.ui.view.interactor.DetectPolygonOnPageUseCase
import io.gallero.sdk.util.PolygonHelper
import io.gallero.sdk.util.log.LoggerProvider
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

/**
 * ViewModel for the PolygonEditing module
 */
internal class EditPolygonViewModel @Inject constructor(
    private val page: Page,
    private val cropAndRotateUseCase: CropAndRotateUseCase,
    private val detectPolygonOnPageUseCase: DetectPolygonOnPageUseCase,
    private val dispatchersProvider: IDispatchersProvider
) : ViewModel(), IEditPolygonView.ViewModel, Router by RouterImpl() {
    override val polygon = MutableStateFlow(emptyList<PointF>())
    /**
     * A 1x1 ARGB_8888 bitmap gives the flow its required initial value until detection delivers
     * the page image.
     */
    override val image = MutableStateFlow(
        Bitmap.createBitmap( // Fake image (bitmap)
            1,
            1,
            Bitmap.Config.ARGB_8888
        )
    )

    override val horizontal = MutableStateFlow(emptyList<Line2D>())
    override val vertical = MutableStateFlow(emptyList<Line2D>())

    override val fullPolygonSelected = MutableStateFlow(false)
    override val isProcessing = MutableStateFlow(false)
    override val rotation = MutableStateFlow(RotationType.ROTATION_0)

    // Default value: we need that true only on first detect, for using old polygon on page.
    // If true - it will be used old polygon on first detect. Else the detected polygon will be used.
    private var needDetect = true

    /**
     * Detection starts at construction, so the view receives a polygon without any click.
     */
    init {
        detectOnPage()
    }

    /**
     * flowOn moves only the upstream part to the io dispatcher, so isProcessing is set there,
     * while the navigation in onEach runs in viewModelScope's context.
     */
    override fun onSaveClick() {
        viewModelScope.launch {
            cropAndRotateUseCase
                .cropAndRotate(polygon.value, rotation.value, page)
                .onStart { isProcessing.value = true }
                .onCompletion { isProcessing.value = false }
                .flowOn(dispatchersProvider.io)
                .onEach { navigate(EditPolygonNavigationEvent.Save(it)) }
                .catch { LoggerProvider.getLogger().logException(it) }
                .launchIn(this)
        }
    }

    override fun onRotateClick() {
        // Only the stored value changes here; the rotation is applied when onSaveClick passes it
        // to crop-and-rotate.
        rotation.value = RotationType.rotateClockwise(rotation.value)
    }

    override fun onResetClick() {
        // Replaces any edits with the same full polygon that detection compares against to set
        // fullPolygonSelected.
        polygon.value = PolygonHelper.getFullPolygon()
    }

    override fun onDetectClick() {
        detectOnPage()
    }

    private fun detectOnPage() {
        viewModelScope.launch {
            detectPolygonOnPageUseCase
                .detectPolygonOnPage(page)
                .flowOn(dispatchersProvider.io)
                .onEach {
                    // A null result is ignored, so the previously published state stays as it was.
                    if (it != null) {
                        // Example: if the page already stores a polygon, the first result shows
                        // that polygon. Once needDetect is false, later runs through onDetectClick
                        // show the detected polygon. An empty stored polygon always yields the
                        // detected one.
                        val newPolygon = if (page.polygon.isNotEmpty() && needDetect) page.polygon else it.polygon
                        needDetect = false
                        polygon.value = newPolygon
                        fullPolygonSelected.value = newPolygon == PolygonHelper.getFullPolygon()
                        image.value = it.bitmap
                        // A missing line set keeps the previously published lines instead of
                        // clearing them.
                        if (it.horizontal != null) {
                            horizontal.value = it.horizontal!!
                        }
                        if (it.vertical != null) {
                            vertical.value = it.vertical!!
                        }
                    }
                }
                .catch { LoggerProvider.getLogger().logException(it) }
                .launchIn(this)
        }
    }

    override fun onCancelClick() {
        viewModelScope.launch {
            navigate(CommonNavigationEvent.Cancel)
        }
    }

    override fun onLicenseInvalid() {
        viewModelScope.launch {
            navigate(CommonNavigationEvent.InvalidLicense)
        }
    }

    override fun onSelectedPolygonStateChanged(isFullPolygonSelected: Boolean) {
        this.fullPolygonSelected.value = isFullPolygonSelected
    }

    /**
     * Holds the view's edited polygon, which onSaveClick then crops with.
     */
    override fun onPolygonUpdated(polygon: List<PointF>) {
        this.polygon.value = polygon
    }
}
