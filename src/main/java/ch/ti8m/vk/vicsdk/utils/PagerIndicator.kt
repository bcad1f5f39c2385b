package ch.ti8m.vk.vicsdk.utils

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Dots under a paging list, one per page, the current one in [colorActive].
 *
 * @param indicatorHeight the height of the band under the pages that holds the dots.
 */
class PagerIndicator(
    private val space: Int,
    private val dotWidth: Int,
    private val indicatorHeight: Int,
    private val colorPassive: Int,
    private val colorActive: Int
) : RecyclerView.ItemDecoration() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = indicatorHeight
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val count = parent.adapter?.itemCount ?: 0
        val pages = parent.layoutManager as? LinearLayoutManager
        // Between two pages, the one that begins in view counts.
        val current = pages?.findFirstCompletelyVisibleItemPosition()?.takeIf { it >= 0 } ?: pages?.findFirstVisibleItemPosition()
        var x = (parent.width - count * dotWidth - (count - 1) * space) / 2f
        val y = parent.height - indicatorHeight / 2f
        for (page in 0 until count) {
            paint.color = if (page == current) colorActive else colorPassive
            canvas.drawCircle(x + dotWidth / 2f, y, dotWidth / 4f, paint)
            x += dotWidth + space
        }
    }
}
