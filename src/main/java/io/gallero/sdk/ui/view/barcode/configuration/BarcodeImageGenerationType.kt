package io.gallero.sdk.ui.view.barcode.configuration

/** Which image a barcode result comes with: none, the preview frame, or a picture taken on detection. */
enum class BarcodeImageGenerationType {
    NONE,
    VIDEO_FRAME,
    CAPTURED_IMAGE
}
