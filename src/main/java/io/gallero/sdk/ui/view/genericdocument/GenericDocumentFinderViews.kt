/*
 * Draws a finder overlay for a camera preview in three views that share one rectangle, shaped like
 * an ID card and centred. Each view recomputes that rectangle from its own width and height on
 * every draw, so nothing about it is stored. Every colour or width setter stores its value and
 * calls invalidate, so the change shows on the next onDraw. onDraw then copies the values kept in
 * properties into the paints before drawing.
 */
package io.gallero.sdk.ui.view.genericdocument

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import io.gallero.sdk.ui.camera.FinderOverlayView

/** Darkens the camera preview around the finder with the shading colour. */
class ShadingView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val shadingPaint = Paint()

    var shadingColor: Int = 0x66000000
        set(value) {
            field = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        shadingPaint.color = shadingColor
        // The rectangle comes from this view's own bounds, so the shading hole matches the other
        // two views only when all three are laid out at the same size.
        FinderOverlayView.shadeAround(this, canvas, finderRect(this), shadingPaint)
    }
}

/** The finder's outline, with its corners marked in their own colour. */
class FinderFrameView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; color = Color.WHITE }
    private val cornerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; color = Color.WHITE }

    var strokeWidth: Float = 2f
        set(value) {
            field = value
            invalidate()
        }

    fun setStrokeColor(color: Int) {
        strokePaint.color = color
        invalidate()
    }

    fun setCornerColor(color: Int) {
        cornerPaint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        strokePaint.strokeWidth = strokeWidth
        // Corner marks are drawn at twice the outline width, so the default 2 gives corners 4
        // wide. Because strokes are centred on the line, each corner extends further both inside
        // and outside the outline.
        cornerPaint.strokeWidth = strokeWidth * 2
        val rect = finderRect(this)
        canvas.drawRect(rect, strokePaint)
        drawCorners(canvas, rect, cornerPaint)
    }
}

/** Marks the corners of the ID card's place in the finder. */
class IdCardFinderView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val cornerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; color = Color.WHITE }

    var strokeWidth: Int = 4
        set(value) {
            field = value
            invalidate()
        }

    fun setCornerColor(color: Int) {
        cornerPaint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        cornerPaint.strokeWidth = strokeWidth.toFloat()
        drawCorners(canvas, finderRect(this), cornerPaint)
    }
}

/** The finder: an ID card's shape (85.6 x 54 mm), most of the view's width, in its middle. */
private fun finderRect(view: View): RectF {
    // For a 1000 px wide view, the width is 850 and the height is 850 * 54 / 85.6, about 536.2.
    // Left is 75, and top is half of whatever height is left over. A view shorter than the box
    // gives a negative top, and the part above the canvas is not drawn.
    val width = view.width * 0.85f
    val height = width * 54f / 85.6f
    val left = (view.width - width) / 2
    val top = (view.height - height) / 2
    return RectF(left, top, left + width, top + height)
}

private fun drawCorners(canvas: Canvas, rect: RectF, paint: Paint) {
    // Each arm is one eighth of the box width long, about 106 px for an 850 px box. dx and dy
    // carry the sign that points each arm inward from its corner. The four passes of the nested
    // loop each draw one horizontal and one vertical arm.
    val length = rect.width() / 8
    for ((x, dx) in listOf(rect.left to length, rect.right to -length)) {
        for ((y, dy) in listOf(rect.top to length, rect.bottom to -length)) {
            canvas.drawLine(x, y, x + dx, y, paint)
            canvas.drawLine(x, y, x, y + dy, paint)
        }
    }
}
