// Stand-in for the SDK's document detection on camera frames (native code that runs only on a
// device): checks the licence on each frame (see stub.feed.EngineFrameHandler), then hands its
// result handlers what the contour detector stand-in finds on the frame.
package io.gallero.sdk.contourdetector;

import android.graphics.PointF;

import io.gallero.sap.SdkFeature;
import io.gallero.sdk.camera.FrameHandler;
import io.gallero.sdk.core.contourdetector.ContourDetector;
import io.gallero.sdk.core.contourdetector.DetectionResult;
import io.gallero.sdk.ui.camera.GalleroCameraContainerView;
import stub.feed.EngineFrameHandler;

import java.util.List;

public class ContourDetectorFrameHandler
        extends EngineFrameHandler<ContourDetectorFrameHandler.DetectedFrame, ContourDetectorFrameHandler.ResultHandler> {

    public interface ResultHandler extends EngineFrameHandler.ResultHandler<DetectedFrame> {
    }

    /** A frame's detection: how the document stands, and its corners. */
    public static final class DetectedFrame {
        private final DetectionResult detectionResult;
        private final List<PointF> polygon;

        public DetectedFrame(DetectionResult detectionResult, List<PointF> polygon) {
            this.detectionResult = detectionResult;
            this.polygon = polygon;
        }

        public DetectionResult getDetectionResult() {
            return detectionResult;
        }

        public List<PointF> getPolygon() {
            return polygon;
        }
    }

    private final ContourDetector detector;

    private ContourDetectorFrameHandler(ContourDetector detector) {
        super(SdkFeature.DocumentDetection);
        this.detector = detector;
    }

    public static ContourDetectorFrameHandler attach(GalleroCameraContainerView cameraView, ContourDetector detector) {
        ContourDetectorFrameHandler handler = new ContourDetectorFrameHandler(detector);
        cameraView.addFrameHandler(handler);
        return handler;
    }

    @Override
    public DetectedFrame detect(FrameHandler.Frame frame) {
        ContourDetector.Result result = detector.detect(frame.data);
        return new DetectedFrame(result.getDetectionResult(), result.getPolygon());
    }
}
