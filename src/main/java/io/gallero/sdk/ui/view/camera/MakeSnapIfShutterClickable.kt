/*
 * Takes a snap only when the shutter button has a click listener attached.
 */
package io.gallero.sdk.ui.view.camera

suspend fun makeSnapIfShutterClickable(view: DocumentScannerCameraView) {
    if (view.binding.shutterBtn.hasOnClickListeners()) {
        view.makeSnap()
    }
}
