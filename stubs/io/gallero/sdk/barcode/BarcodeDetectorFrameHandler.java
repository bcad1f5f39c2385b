// Stand-in for the SDK's frame handler of the barcode detector (native code that runs only on a device):
// it checks the licence on each frame (see stub.feed.EngineFrameHandler), then the detector decodes the
// frame. After a frame with barcodes, the frames of the next detection interval are let pass.
package io.gallero.sdk.barcode;

import io.gallero.sap.SdkFeature;
import io.gallero.sdk.barcode.entity.BarcodeScanningResult;
import io.gallero.sdk.camera.FrameHandler;
import io.gallero.sdk.ui.camera.GalleroCameraContainerView;
import stub.feed.EngineFrameHandler;

public class BarcodeDetectorFrameHandler
        extends EngineFrameHandler<BarcodeScanningResult, BarcodeDetectorFrameHandler.ResultHandler> {

    public interface ResultHandler extends EngineFrameHandler.ResultHandler<BarcodeScanningResult> {
    }

    private final GalleroBarcodeDetector detector;
    private long detectionInterval;
    private long lastDetection;

    private BarcodeDetectorFrameHandler(GalleroBarcodeDetector detector) {
        super(SdkFeature.BarcodeDetection);
        this.detector = detector;
    }

    public static BarcodeDetectorFrameHandler attach(GalleroCameraContainerView cameraView, GalleroBarcodeDetector detector) {
        BarcodeDetectorFrameHandler frameHandler = new BarcodeDetectorFrameHandler(detector);
        cameraView.addFrameHandler(frameHandler);
        return frameHandler;
    }

    public void setDetectionInterval(long detectionInterval) {
        this.detectionInterval = detectionInterval;
    }

    @Override
    public boolean handleFrame(FrameHandler.Frame frame) {
        if (System.currentTimeMillis() - lastDetection < detectionInterval) {
            return false;
        }
        return super.handleFrame(frame);
    }

    @Override
    public BarcodeScanningResult detect(FrameHandler.Frame frame) {
        BarcodeScanningResult result = detector.detect(frame);
        if (!result.getBarcodeItems().isEmpty()) {
            lastDetection = System.currentTimeMillis();
        }
        return result;
    }
}
