/*
 * Holds finder aspect ratios and converts page aspect ratios into them.
 */
package io.gallero.sdk.ui.camera

import io.gallero.sdk.core.contourdetector.PageAspectRatio
import java.io.Serializable

/** The aspect ratio of a camera finder. */
data class FinderAspectRatio(val width: Double, val height: Double) : Serializable

/**
 * Copies width and height one to one, keeping the list order.
 */
fun toFinderAspectRatios(aspectRatios: List<PageAspectRatio>): List<FinderAspectRatio> =
    aspectRatios.map { FinderAspectRatio(it.width, it.height) }
