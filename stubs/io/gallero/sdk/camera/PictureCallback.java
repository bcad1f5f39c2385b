// Stand-in for the SDK's camera API (the camera is a device): receives each picture taken, as
// JPEG bytes.
package io.gallero.sdk.camera;

public interface PictureCallback {
    void onPictureTaken(byte[] image, CaptureInfo captureInfo);
}
