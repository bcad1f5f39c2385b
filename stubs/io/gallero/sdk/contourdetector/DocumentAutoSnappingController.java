// Stand-in for the SDK's auto-snapping (native code that runs only on a device): it follows the
// camera's document detection, and once enough frames in a row show a document that may be
// taken, it takes the picture. The more sensitive, the fewer frames it waits for.
package io.gallero.sdk.contourdetector;

import io.gallero.sdk.SdkLicenseError;
import io.gallero.sdk.camera.FrameHandler;
import io.gallero.sdk.camera.FrameHandlerResult;
import io.gallero.sdk.core.contourdetector.ContourDetector;
import io.gallero.sdk.core.contourdetector.DetectionResult;
import io.gallero.sdk.ui.camera.GalleroCameraContainerView;

public class DocumentAutoSnappingController implements ContourDetectorFrameHandler.ResultHandler {

    /** Told how far the controller is on its way to a snap, from 0 to 1. */
    public interface StateListener {
        void onAutoSnappingProgress(float progress);
    }

    private static final int MOST_FRAMES = 10;

    private final GalleroCameraContainerView cameraView;
    private StateListener stateListener;
    private boolean enabled = true;
    private float sensitivity = 0.66f;
    private boolean ignoreBadAspectRatio;
    private int goodFrames;

    private DocumentAutoSnappingController(GalleroCameraContainerView cameraView) {
        this.cameraView = cameraView;
    }

    public static DocumentAutoSnappingController attach(GalleroCameraContainerView cameraView, ContourDetector detector) {
        DocumentAutoSnappingController controller = new DocumentAutoSnappingController(cameraView);
        for (FrameHandler handler : cameraView.getFrameHandlers()) {
            if (handler instanceof ContourDetectorFrameHandler) {
                ((ContourDetectorFrameHandler) handler).addResultHandler(controller);
            }
        }
        return controller;
    }

    @Override
    public boolean handle(FrameHandlerResult<ContourDetectorFrameHandler.DetectedFrame, SdkLicenseError> result) {
        if (!enabled || !(result instanceof FrameHandlerResult.Success)) {
            return false;
        }
        DetectionResult detection = ((FrameHandlerResult.Success<ContourDetectorFrameHandler.DetectedFrame, SdkLicenseError>) result)
                .getValue().getDetectionResult();
        boolean good = detection == DetectionResult.OK
                || (ignoreBadAspectRatio && detection == DetectionResult.OK_BUT_BAD_ASPECT_RATIO);
        goodFrames = good ? goodFrames + 1 : 0;
        int needed = Math.max(1, Math.round((1 - sensitivity) * MOST_FRAMES));
        if (stateListener != null) {
            stateListener.onAutoSnappingProgress(Math.min(1f, goodFrames / (float) needed));
        }
        if (goodFrames >= needed) {
            goodFrames = 0;
            cameraView.post(() -> cameraView.takePicture(false, true));
            return true;
        }
        return false;
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        goodFrames = 0;
    }

    public float getSensitivity() {
        return sensitivity;
    }

    public void setSensitivity(float sensitivity) {
        this.sensitivity = sensitivity;
    }

    public boolean getIgnoreBadAspectRatio() {
        return ignoreBadAspectRatio;
    }

    public void setIgnoreBadAspectRatio(boolean ignoreBadAspectRatio) {
        this.ignoreBadAspectRatio = ignoreBadAspectRatio;
    }
}
