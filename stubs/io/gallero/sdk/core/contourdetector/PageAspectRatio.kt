// Stand-in for the SDK's contour detector API (native code): an aspect ratio that a page may have.
package io.gallero.sdk.core.contourdetector

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.io.Serializable

@Parcelize
data class PageAspectRatio(val width: Double, val height: Double) : Parcelable, Serializable
