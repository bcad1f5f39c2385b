// Stand-in for the SDK's camera view, which drives the device's camera (CameraX or the older camera
// API). There is no camera here. Once resumed it reports the camera open; while its preview runs
// it hands its frame handlers each frame that a run delivers (deliverFrame, with
// stub.feed.ScannerFeed.frameOf(image)), and takePicture hands its picture callbacks the next
// picture fed to ScannerFeed, marked as captured automatically when an auto-snapping controller
// asked for it. Of its settings, only those that are read back are kept.
package io.gallero.sdk.ui.camera;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import io.gallero.sdk.camera.CameraModule;
import io.gallero.sdk.camera.CameraOpenCallback;
import io.gallero.sdk.camera.CameraPreviewMode;
import io.gallero.sdk.camera.CaptureCallback;
import io.gallero.sdk.camera.CaptureInfo;
import io.gallero.sdk.camera.FrameHandler;
import io.gallero.sdk.camera.PictureCallback;
import io.gallero.sdk.camera.ZoomRange;
import io.gallero.sdk.ui.base.R;
import stub.feed.ScannerFeed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GalleroCameraContainerView extends FrameLayout {

    public enum CameraType { CAMERA_X, CWAC_CAMERA }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<FrameHandler> frameHandlers = new CopyOnWriteArrayList<>();
    private final List<PictureCallback> pictureCallbacks = new CopyOnWriteArrayList<>();
    @Nullable
    private CameraOpenCallback cameraOpenCallback;
    @Nullable
    private CaptureCallback captureCallback;
    private boolean opened;
    private boolean previewing;
    private CameraPreviewMode previewMode = CameraPreviewMode.FILL_IN;
    private boolean forceMaxSnappingSize;
    private long delayAfterFocusCompleteMs;
    private CameraType cameraType = CameraType.CAMERA_X;

    public GalleroCameraContainerView(Context context) {
        this(context, null);
    }

    public GalleroCameraContainerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View preview = new View(context);
        preview.setId(R.id.camera_preview_view);
        preview.setBackgroundColor(Color.BLACK);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void onResume() {
        if (opened) {
            return;
        }
        opened = true;
        previewing = true;
        handler.post(() -> {
            if (opened && cameraOpenCallback != null) {
                cameraOpenCallback.onCameraOpened();
            }
        });
    }

    public void onPause() {
        opened = false;
        previewing = false;
    }

    public void startPreview() {
        previewing = opened;
    }

    public void stopPreview() {
        previewing = false;
    }

    public void restartPreview() {
        stopPreview();
        startPreview();
    }

    /** Hands each frame handler this frame, when the preview runs; true when one consumed it. */
    public boolean deliverFrame(FrameHandler.Frame frame) {
        if (!previewing) {
            return false;
        }
        boolean consumed = false;
        for (FrameHandler frameHandler : frameHandlers) {
            consumed |= frameHandler.handleFrame(frame);
        }
        return consumed;
    }

    /** Takes the next picture fed to the run, if the camera is open and one is left. */
    public void takePicture(boolean acquireFocus) {
        takePicture(acquireFocus, false);
    }

    /** As takePicture(acquireFocus); an auto-snapping controller asks with capturedAutomatically. */
    public void takePicture(boolean acquireFocus, boolean capturedAutomatically) {
        if (!opened) {
            return;
        }
        byte[] picture = ScannerFeed.nextPicture();
        if (picture == null) {
            return;
        }
        handler.post(() -> {
            if (captureCallback != null) {
                captureCallback.onImageCaptured();
            }
            for (PictureCallback callback : pictureCallbacks) {
                callback.onPictureTaken(picture, new CaptureInfo(0, capturedAutomatically));
            }
        });
    }

    public void setCameraOpenCallback(@Nullable CameraOpenCallback cameraOpenCallback) {
        this.cameraOpenCallback = cameraOpenCallback;
    }

    public void setCaptureCallback(@Nullable CaptureCallback captureCallback) {
        this.captureCallback = captureCallback;
    }

    public void addPictureCallback(PictureCallback callback) {
        pictureCallbacks.add(callback);
    }

    public void addFrameHandler(FrameHandler frameHandler) {
        frameHandlers.add(frameHandler);
    }

    public void removeFrameHandler(FrameHandler frameHandler) {
        frameHandlers.remove(frameHandler);
    }

    public List<FrameHandler> getFrameHandlers() {
        return frameHandlers;
    }

    // The settings below change nothing for frames and pictures that a run feeds.

    public CameraType getCameraType() {
        return cameraType;
    }

    public void setCameraType(CameraType cameraType) {
        this.cameraType = cameraType;
    }

    public CameraPreviewMode getPreviewMode() {
        return previewMode;
    }

    public void setPreviewMode(CameraPreviewMode previewMode) {
        this.previewMode = previewMode;
    }

    public void setCameraModule(CameraModule cameraModule) {
    }

    public void lockToPortrait(boolean lock) {
    }

    public void lockToLandscape(boolean lock) {
    }

    public void continuousFocus() {
    }

    public void lockMinFocusDistance(boolean lock) {
    }

    public void useFlash(boolean flash) {
    }

    public void setShutterSound(boolean shutterSound) {
    }

    public boolean getForceMaxSnappingSize() {
        return forceMaxSnappingSize;
    }

    public void setForceMaxSnappingSize(boolean forceMaxSnappingSize) {
        this.forceMaxSnappingSize = forceMaxSnappingSize;
    }

    public long getDelayAfterFocusCompleteMs() {
        return delayAfterFocusCompleteMs;
    }

    public void setDelayAfterFocusCompleteMs(long delayAfterFocusCompleteMs) {
        this.delayAfterFocusCompleteMs = delayAfterFocusCompleteMs;
    }

    public void setOpticalZoomLevel(float opticalZoomLevel) {
    }

    public void setOpticalZoomRange(ZoomRange opticalZoomRange) {
    }
}
