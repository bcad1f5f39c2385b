package io.gallero.sdk.util

import android.graphics.PointF

/** Polygons on a page, in relative coordinates (0 to 1), corners clockwise from the top left. */
object PolygonHelper {
    /** The polygon that takes in the whole page. */
    @JvmStatic
    fun getFullPolygon(): List<PointF> = listOf(PointF(0f, 0f), PointF(1f, 0f), PointF(1f, 1f), PointF(0f, 1f))
}
