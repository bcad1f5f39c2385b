package io.gallero.sap;

/**
 * A licensed feature of the SDK. Each engine checks the licence for its own feature.
 */
public enum SdkFeature {
    NoSdkFeature(0),
    DocumentDetection(1),
    BarcodeDetection(2),
    MrzRecognition(3),
    TextRecognition(4),
    LicensePlateRecognition(5),
    HealthInsuranceCardRecognition(6),
    MedicalCertificateRecognition(7),
    GenericDocumentRecognition(8),
    MultipleObjectsDetection(9),
    NfcPassportReading(10);

    private final int code;

    SdkFeature(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
