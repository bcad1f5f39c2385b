// Stand-in for the SDK's camera API (the camera is a device): told when a picture was captured,
// before it is handed to the picture callbacks.
package io.gallero.sdk.camera;

public interface CaptureCallback {
    void onImageCaptured();
}
