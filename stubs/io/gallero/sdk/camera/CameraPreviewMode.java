// Stand-in for the SDK's camera API (the camera is a device): how the preview fills its view.
package io.gallero.sdk.camera;

public enum CameraPreviewMode {
    FILL_IN,
    FIT_IN
}
