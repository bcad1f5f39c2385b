/*
 * Sets the view's auto-snapping sensitivity, but leaves it unchanged when given null.
 */
package io.gallero.sdk.ui.view.camera

suspend fun applyAutosnapSensitivity(view: DocumentScannerCameraView, sensitivity: Float?) {
    sensitivity?.let {
        view.autoSnappingController.sensitivity = it
    }
}
