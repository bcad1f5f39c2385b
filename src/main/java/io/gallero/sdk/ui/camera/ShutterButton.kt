/*
 * Draws a round shutter button sized to the smaller side of the view. showAutoButton and
 * showManualButton switch which colour pair onDraw uses. Each colour setter stores one colour and
 * redraws. Disabling the view fades it instead of changing its colours.
 */
package io.gallero.sdk.ui.camera

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import io.gallero.sdk.ui.base.R
import kotlin.math.min

/**
 * The camera's shutter: a ring around a disc. It has one pair of colours for auto-snapping, when
 * the camera snaps by itself, and one for manual snapping.
 */
class ShutterButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private var auto = false
    private var autoOuterColor = ContextCompat.getColor(context, R.color.gallero_sdk_colorAccent)
    private var autoInnerColor = ContextCompat.getColor(context, R.color.gallero_sdk_colorAccent)
    private var manualOuterColor = Color.WHITE
    private var manualInnerColor = Color.WHITE
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        // Clickable by default, so taps reach click listeners without the layout having to set it.
        isClickable = true
    }

    fun showAutoButton() {
        auto = true
        invalidate()
    }

    fun showManualButton() {
        auto = false
        invalidate()
    }

    fun setShutterButtonAutoOuterColor(color: Int) {
        autoOuterColor = color
        invalidate()
    }

    fun setShutterButtonAutoInnerColor(color: Int) {
        autoInnerColor = color
        invalidate()
    }

    fun setShutterButtonManualOuterColor(color: Int) {
        manualOuterColor = color
        invalidate()
    }

    fun setShutterButtonManualInnerColor(color: Int) {
        manualInnerColor = color
        invalidate()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Enabling restores full opacity, overwriting any alpha set from outside.
        alpha = if (enabled) 1f else DISABLED_ALPHA
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // In a 200×100 view, the radius is 50 and the ring is 6 pixels wide.
        val radius = min(width, height) / 2f
        val ringWidth = radius * RING_WIDTH
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = ringWidth
        paint.color = if (auto) autoOuterColor else manualOuterColor
        // The stroke straddles its circle, so a radius of half a ring less keeps the ring inside
        // the view: 47 in the example.
        canvas.drawCircle(width / 2f, height / 2f, radius - ringWidth / 2, paint)
        paint.style = Paint.Style.FILL
        paint.color = if (auto) autoInnerColor else manualInnerColor
        // The disc stops two ring widths in, leaving a gap one ring width wide between ring and
        // disc: a radius of 38 in the example.
        canvas.drawCircle(width / 2f, height / 2f, radius - ringWidth * 2, paint)
    }

    private companion object {
        /**
         * Ring width as a fraction of the radius.
         */
        const val RING_WIDTH = 0.12f
        const val DISABLED_ALPHA = 0.4f
    }
}
