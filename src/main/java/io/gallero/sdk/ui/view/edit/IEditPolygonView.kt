package io.gallero.sdk.ui.view.edit

import android.graphics.Bitmap
import android.graphics.PointF
import io.gallero.sdk.core.contourdetector.Line2D
import io.gallero.sdk.entity.RotationType
import kotlinx.coroutines.flow.StateFlow

/**
 * Contract for the view that edits a page's polygon and rotation, and the view model behind it.
 */
interface IEditPolygonView {

    fun attachViewModel(viewModel: ViewModel)

    interface ViewModel {
        /** The polygon, in relative coordinates (0 to 1) of the page's picture. */
        val polygon: StateFlow<List<PointF>>
        val image: StateFlow<Bitmap>
        /** The lines found on the picture, that the polygon's edges may lie on. */
        val horizontal: StateFlow<List<Line2D>>
        val vertical: StateFlow<List<Line2D>>
        val fullPolygonSelected: StateFlow<Boolean>
        val isProcessing: StateFlow<Boolean>
        val rotation: StateFlow<RotationType>

        fun onSaveClick()
        fun onRotateClick()
        fun onResetClick()
        fun onDetectClick()
        fun onCancelClick()
        fun onLicenseInvalid()
        fun onSelectedPolygonStateChanged(isFullPolygonSelected: Boolean)
        fun onPolygonUpdated(polygon: List<PointF>)
    }
}
