package io.gallero.sdk.persistence

/** Where a page's picture came from. */
enum class PageImageSource {
    CAMERA_FRAME,
    AUTOSNAPPING,
    MANUAL_SNAP
}
