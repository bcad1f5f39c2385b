// Stand-in for the SDK's barcode auto-snapping controller (the camera is a device): while enabled, a
// frame on which barcodes were found makes the camera take a picture.
package io.gallero.sdk.barcode;

import io.gallero.sdk.SdkLicenseError;
import io.gallero.sdk.barcode.entity.BarcodeScanningResult;
import io.gallero.sdk.camera.FrameHandlerResult;
import io.gallero.sdk.ui.camera.GalleroCameraContainerView;

public class BarcodeAutoSnappingController {
    private boolean enabled = true;

    public static BarcodeAutoSnappingController attach(GalleroCameraContainerView cameraView,
                                                       BarcodeDetectorFrameHandler frameHandler) {
        BarcodeAutoSnappingController controller = new BarcodeAutoSnappingController();
        frameHandler.addResultHandler(result -> {
            if (controller.enabled && result instanceof FrameHandlerResult.Success
                    && !((FrameHandlerResult.Success<BarcodeScanningResult, SdkLicenseError>) result)
                    .getValue().getBarcodeItems().isEmpty()) {
                cameraView.takePicture(false, true);
            }
            return false;
        });
        return controller;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
