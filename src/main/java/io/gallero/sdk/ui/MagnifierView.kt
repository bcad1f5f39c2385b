/*
 * setupMagnifier replaces the image view's onDraggedPointChanged callback, so a redraw follows
 * every drag event. Drawing happens only while a corner is dragged and the drawable is a
 * BitmapDrawable.
 */
package io.gallero.sdk.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.View

/**
 * Shows, enlarged, the part of the page's image around the corner that the user drags.
 */
class MagnifierView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private var imageView: EditPolygonImageView? = null

    fun setupMagnifier(imageView: EditPolygonImageView) {
        this.imageView = imageView
        imageView.onDraggedPointChanged = { invalidate() }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val image = imageView ?: return
        val point = image.draggedPoint ?: return
        val bitmap = (image.drawable as? BitmapDrawable)?.bitmap ?: return
        canvas.save()
        canvas.scale(ZOOM, ZOOM, width / 2f, height / 2f)
        // The translation puts the dragged point, in bitmap pixels, at the view's centre, and the
        // scale around that centre keeps it there; (0.5, 0.5) on a 1000 by 800 bitmap lands at the
        // centre.
        canvas.translate(width / 2f - point.x * bitmap.width, height / 2f - point.y * bitmap.height)
        canvas.drawBitmap(bitmap, 0f, 0f, null)
        canvas.restore()
    }

    companion object {
        private const val ZOOM = 2f
    }
}
