// Stand-in for CameraX's camera provider (androidx.camera is not served, and there is no camera
// here). Nothing creates one; the camera view stand-in only holds a reference to it.
package androidx.camera.lifecycle;

public final class ProcessCameraProvider {
    private ProcessCameraProvider() {
    }
}
