// Stand-in for the SDK's CameraX preview view (the camera is a device). It only holds the CameraX
// provider that the SDK's code reads and writes.
package io.gallero.sdk.ui.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.camera.lifecycle.ProcessCameraProvider;

public class GalleroCameraXView extends FrameLayout {
    @Nullable
    private ProcessCameraProvider cameraProvider;

    public GalleroCameraXView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Nullable
    public ProcessCameraProvider getCameraProvider() {
        return cameraProvider;
    }

    public void setCameraProvider(@Nullable ProcessCameraProvider cameraProvider) {
        this.cameraProvider = cameraProvider;
    }
}
