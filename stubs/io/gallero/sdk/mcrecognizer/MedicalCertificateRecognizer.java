// Stand-in for the SDK's medical certificate recognizer (native code that runs only on a device). It works on what a run
// feeds it (see stub.feed.ScannerFeed); its frame handler checks the licence first. A report for the
// "MedicalCertificateRecognizer" engine is "true" for a certificate it recognises, "false" for one
// it fails to; with no report it finds nothing (null).
package io.gallero.sdk.mcrecognizer;

import io.gallero.sdk.mcrecognizer.entity.MedicalCertificateRecognizerResult;
import stub.feed.ScannerFeed;

public class MedicalCertificateRecognizer {

    /** Recognises a certificate on a picture (JPEG bytes). */
    public MedicalCertificateRecognizerResult recognizeMcJpeg(byte[] jpeg, int orientation) {
        return recognize(jpeg);
    }

    /** Recognises a certificate on a camera frame (NV21 bytes). */
    public MedicalCertificateRecognizerResult recognizeMcFrame(byte[] nv21, int width, int height, int orientation) {
        return recognize(nv21);
    }

    private MedicalCertificateRecognizerResult recognize(byte[] data) {
        String report = ScannerFeed.reportFor("MedicalCertificateRecognizer", data);
        return report == null ? null : new MedicalCertificateRecognizerResult(Boolean.parseBoolean(report.trim()));
    }
}
