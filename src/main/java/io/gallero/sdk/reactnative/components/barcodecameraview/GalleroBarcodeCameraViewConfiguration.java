package io.gallero.sdk.reactnative.components.barcodecameraview;

import io.gallero.sdk.barcode.entity.BarcodeDocumentFormat;
import io.gallero.sdk.barcode.entity.BarcodeFormat;
import io.gallero.sdk.barcode.entity.EngineMode;
import io.gallero.sdk.ui.view.barcode.configuration.BarcodeScannerAdditionalConfiguration;
import io.gallero.sdk.ui.view.barcode.configuration.BarcodeScannerConfiguration;

import java.util.ArrayList;

/**
 * The barcode camera view's configuration from JS: the barcode camera's options (set by name, such
 * as flashEnabled or cameraZoomFactor), and the options that JS gives in its own form, which the
 * view manager reads into these fields. A null field leaves its option unset.
 */
public class GalleroBarcodeCameraViewConfiguration extends BarcodeScannerConfiguration {
    public ArrayList<BarcodeFormat> barcodeFormats;
    public ArrayList<BarcodeDocumentFormat> acceptedDocumentFormats;
    public BarcodeScannerAdditionalConfiguration additionalConfiguration;
    public EngineMode engineMode;
}
