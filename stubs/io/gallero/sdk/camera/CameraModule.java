// Stand-in for the SDK's camera API (the camera is a device): which of the device's cameras to use.
package io.gallero.sdk.camera;

public enum CameraModule {
    BACK,
    FRONT
}
