// Stand-in for the SDK's frame handler of the licence plate scanner (native code that runs only on a
// device): it checks the licence on each frame (see stub.feed.EngineFrameHandler), then the scanner reads it.
package io.gallero.sdk.licenseplate;

import io.gallero.sap.SdkFeature;
import io.gallero.sdk.camera.FrameHandler;
import io.gallero.sdk.ui.camera.GalleroCameraContainerView;
import stub.feed.EngineFrameHandler;

public class LicensePlateScannerFrameHandler
        extends EngineFrameHandler<LicensePlateScanResult, LicensePlateScannerFrameHandler.ResultHandler> {

    public interface ResultHandler extends EngineFrameHandler.ResultHandler<LicensePlateScanResult> {
    }

    private final LicensePlateScanner scanner;

    private LicensePlateScannerFrameHandler(LicensePlateScanner scanner) {
        super(SdkFeature.LicensePlateRecognition);
        this.scanner = scanner;
    }

    public static LicensePlateScannerFrameHandler attach(GalleroCameraContainerView cameraView, LicensePlateScanner scanner) {
        LicensePlateScannerFrameHandler frameHandler = new LicensePlateScannerFrameHandler(scanner);
        cameraView.addFrameHandler(frameHandler);
        return frameHandler;
    }

    @Override
    public LicensePlateScanResult detect(FrameHandler.Frame frame) {
        return scanner.scan(frame.data);
    }
}
