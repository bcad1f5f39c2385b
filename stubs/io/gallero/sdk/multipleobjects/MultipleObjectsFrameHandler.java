// Stand-in for the SDK's frame handler of the multiple objects detector (native code that runs only on a
// device): it checks the licence on each frame (see stub.feed.EngineFrameHandler), then the detector
// outlines the objects on it.
package io.gallero.sdk.multipleobjects;

import android.graphics.RectF;

import io.gallero.multipleobjectsscanner.MultipleObjectsDetector;
import io.gallero.sap.SdkFeature;
import io.gallero.sdk.camera.FrameHandler;
import io.gallero.sdk.ui.camera.GalleroCameraContainerView;
import stub.feed.EngineFrameHandler;

import java.util.List;

public class MultipleObjectsFrameHandler
        extends EngineFrameHandler<List<RectF>, MultipleObjectsFrameHandler.ResultHandler> {

    public interface ResultHandler extends EngineFrameHandler.ResultHandler<List<RectF>> {
    }

    private final MultipleObjectsDetector detector;

    private MultipleObjectsFrameHandler(MultipleObjectsDetector detector) {
        super(SdkFeature.MultipleObjectsDetection);
        this.detector = detector;
    }

    public static MultipleObjectsFrameHandler attach(GalleroCameraContainerView cameraView, MultipleObjectsDetector detector) {
        MultipleObjectsFrameHandler frameHandler = new MultipleObjectsFrameHandler(detector);
        cameraView.addFrameHandler(frameHandler);
        return frameHandler;
    }

    @Override
    public List<RectF> detect(FrameHandler.Frame frame) {
        return detector.detect(frame.data);
    }
}
