/*
 * Bundles the auto-snap, picture-processing and multi-page flags, in that order, into one
 * CameraMode.
 */
package io.gallero.sdk.ui.view.camera

suspend fun combineCameraMode(
    autoSnap: Boolean,
    pictureProcessing: Boolean,
    multiPage: Boolean
): DocumentScannerCameraView.CameraMode {
    return DocumentScannerCameraView.CameraMode(autoSnap, pictureProcessing, multiPage)
}
