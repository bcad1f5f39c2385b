package io.gallero.sdk.persistence

import android.graphics.PointF
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A stored page: its id names its files in [PageFileStorage]. The polygon, in relative coordinates
 * (0 to 1) of the original image, outlines the document; empty means none is known.
 */
@Parcelize
data class Page(
    val pageId: String,
    val polygon: List<PointF> = emptyList(),
    val source: PageImageSource
) : Parcelable
