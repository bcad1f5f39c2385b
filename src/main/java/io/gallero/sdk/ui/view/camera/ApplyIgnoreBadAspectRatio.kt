/*
 * Writes the bad-aspect-ratio flag straight onto the view's auto-snapping controller.
 */
package io.gallero.sdk.ui.view.camera

suspend fun applyIgnoreBadAspectRatio(view: DocumentScannerCameraView, ignoreBadAspectRatio: Boolean) {
    view.autoSnappingController.ignoreBadAspectRatio = ignoreBadAspectRatio
}
