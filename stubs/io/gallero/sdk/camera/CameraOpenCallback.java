// Stand-in for the SDK's camera API (the camera is a device): told when the camera has opened.
package io.gallero.sdk.camera;

public interface CameraOpenCallback {
    void onCameraOpened();
}
