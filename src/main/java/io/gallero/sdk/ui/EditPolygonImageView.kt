/*
 * Corners are kept in relative coordinates, and imageBounds maps them to view pixels through the
 * image matrix and padding; onDraw and onTouchEvent both use it. A touch takes the nearest corner
 * if it lies within TOUCH_RADIUS pixels, and moves then write into that same PointF, so dragging
 * changes corners in place. MagnifierView follows the drag through onDraggedPointChanged and
 * draggedPoint. The polygon getter and setPolygon copy every point, so outside lists never share
 * the view's PointF objects.
 */
package io.gallero.sdk.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import io.gallero.sdk.core.contourdetector.Line2D
import io.gallero.sdk.util.PolygonHelper
import kotlin.math.abs
import kotlin.math.hypot

/**
 * Shows a page's image with the document's polygon over it. The user drags the polygon's corners;
 * an edge that lies on one of the lines found on the image is drawn in the "on line" colour.
 */
class EditPolygonImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    fun interface EditPolygonAnimationEndListener {
        fun onAnimationEnded()
    }

    fun interface EditPolygonDragListener {
        fun onPolygonSelectedStateChanged(selected: Boolean)
    }

    fun interface EditPolygonDragStateListener {
        fun onPolygonDragStateChanged(isDragging: Boolean)
    }

    var editPolygonAnimationEndListener: EditPolygonAnimationEndListener? = null
    var editPolygonDragListener: EditPolygonDragListener? = null
    var editPolygonDragStateListener: EditPolygonDragStateListener? = null

    /** The corners, in relative coordinates (0 to 1) of the image. */
    val polygon: List<PointF> get() = corners.map { PointF(it.x, it.y) }

    /** The corner being dragged, in relative coordinates, for the magnifier. */
    var draggedPoint: PointF? = null
        private set

    /** Told each time the dragged corner moves, starts or ends. */
    internal var onDraggedPointChanged: (() -> Unit)? = null

    private var corners = mutableListOf<PointF>()
    private var horizontalLines = emptyList<Line2D>()
    private var verticalLines = emptyList<Line2D>()
    private var pointsDraggable = true
    private var edgeColor = Color.WHITE
    private var edgeColorOnLine = Color.GREEN
    private val edgePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 3f }
    private val anchorPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }

    fun setPolygon(polygon: List<PointF>) {
        // The points are copied, so the caller can change its list afterwards without moving the
        // drawn corners.
        corners = polygon.map { PointF(it.x, it.y) }.toMutableList()
        invalidate()
    }

    fun setLines(horizontal: List<Line2D>, vertical: List<Line2D>) {
        horizontalLines = horizontal
        verticalLines = vertical
        invalidate()
    }

    fun setPointsDraggable(draggable: Boolean) {
        pointsDraggable = draggable
    }

    fun setEdgeColor(color: Int) {
        edgeColor = color
        invalidate()
    }

    fun setEdgeColorOnLine(color: Int) {
        edgeColorOnLine = color
        invalidate()
    }

    fun setAnchorPointsColor(color: Int) {
        anchorPaint.color = color
        invalidate()
    }

    fun setEdgeWidth(width: Int) {
        edgePaint.strokeWidth = width.toFloat()
        invalidate()
    }

    /** Turns the image to [degrees], then tells the animation end listener. */
    fun setRotationAnimated(degrees: Float) {
        animate().rotation(degrees).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                editPolygonAnimationEndListener?.onAnimationEnded()
            }
        }).start()
    }

    /** Where the image is drawn in the view. */
    private fun imageBounds(): RectF {
        // Without a drawable, the view's own size stands in for the image. mapRect applies the
        // image matrix's scale and offset, and the padding is added on top; for example a 1000 by
        // 2000 image scaled by 0.5 with 10 px padding gives bounds from (10, 10) to (510, 1010).
        val bounds = RectF(0f, 0f, (drawable?.intrinsicWidth ?: width).toFloat(), (drawable?.intrinsicHeight ?: height).toFloat())
        imageMatrix.mapRect(bounds)
        bounds.offset(paddingLeft.toFloat(), paddingTop.toFloat())
        return bounds
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Fewer than two corners give no edge; with exactly two, the same segment is drawn there
        // and back.
        if (corners.size < 2) return
        val bounds = imageBounds()
        for (i in corners.indices) {
            val from = corners[i]
            // The modulo joins the last corner back to the first, which closes the polygon.
            val to = corners[(i + 1) % corners.size]
            edgePaint.color = if (onLine(from, to)) edgeColorOnLine else edgeColor
            canvas.drawLine(bounds.left + from.x * bounds.width(), bounds.top + from.y * bounds.height(),
                bounds.left + to.x * bounds.width(), bounds.top + to.y * bounds.height(), edgePaint)
        }
        for (corner in corners) {
            canvas.drawCircle(bounds.left + corner.x * bounds.width(), bounds.top + corner.y * bounds.height(), ANCHOR_RADIUS, anchorPaint)
        }
    }

    /**
     * The lines must be in the same relative coordinates as the corners. An edge counts as on a
     * line when the four absolute differences of its two ends add up to less than LINE_TOLERANCE,
     * so direction matters: differences of 0.004 each sum to 0.016 and match, while a line stored
     * end to start does not.
     */
    private fun onLine(from: PointF, to: PointF): Boolean = (horizontalLines + verticalLines).any {
        abs(it.start.x - from.x) + abs(it.start.y - from.y) + abs(it.end.x - to.x) + abs(it.end.y - to.y) < LINE_TOLERANCE
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false on the down event means the view gets no further events of that gesture.
        if (!pointsDraggable || corners.isEmpty()) return false
        val bounds = imageBounds()
        // An image of zero size, before layout for example, cannot be converted to relative
        // coordinates.
        if (bounds.width() <= 0 || bounds.height() <= 0) return false
        // The touch is clamped to the image, so a dragged corner never leaves it.
        val point = PointF(((event.x - bounds.left) / bounds.width()).coerceIn(0f, 1f), ((event.y - bounds.top) / bounds.height()).coerceIn(0f, 1f))
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // The nearest corner is chosen by relative distance, but the radius test is in
                // view pixels: a touch more than 48 px from that corner returns false and takes no
                // gesture.
                draggedPoint = corners.minByOrNull { hypot(it.x - point.x, it.y - point.y) }
                    ?.takeIf { hypot((it.x - point.x) * bounds.width(), (it.y - point.y) * bounds.height()) <= TOUCH_RADIUS }
                    ?: return false
                editPolygonDragStateListener?.onPolygonDragStateChanged(true)
            }
            // draggedPoint is the same PointF object as the one in corners, so setting it moves
            // that polygon corner.
            MotionEvent.ACTION_MOVE -> draggedPoint?.set(point.x, point.y)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Clearing draggedPoint makes the magnifier stop drawing on its next redraw.
                draggedPoint = null
                editPolygonDragStateListener?.onPolygonDragStateChanged(false)
                editPolygonDragListener?.onPolygonSelectedStateChanged(polygon == PolygonHelper.getFullPolygon())
            }
        }
        // This runs for every handled event, down and up included, so the magnifier redraws at
        // each start, move and end of a drag.
        onDraggedPointChanged?.invoke()
        invalidate()
        return true
    }

    companion object {
        /**
         * ANCHOR_RADIUS and TOUCH_RADIUS are in view pixels; LINE_TOLERANCE is a sum of relative
         * coordinates.
         */
        private const val ANCHOR_RADIUS = 12f
        private const val TOUCH_RADIUS = 48f
        private const val LINE_TOLERANCE = 0.02f
    }
}
