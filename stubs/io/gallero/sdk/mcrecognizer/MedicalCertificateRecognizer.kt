// Stand-in for the SDK's medical certificate recognizer (native code that runs only on a device).
// For a frame or a picture it reports what a run fed it for that image (see stub.feed.ScannerFeed),
// as JSON such as {"recognitionSuccessful": true}; for any other image, that it recognised
// nothing, as it does when the licence check for its feature is refused.
package io.gallero.sdk.mcrecognizer

import io.gallero.sap.SdkFeature
import io.gallero.sdk.mcrecognizer.entity.MedicalCertificateRecognizerResult
import org.json.JSONObject
import stub.feed.ScannerFeed

class MedicalCertificateRecognizer {
    fun recognizeMcJpeg(
        jpeg: ByteArray,
        imageOrientation: Int,
        returnCroppedDocument: Boolean,
        recognizePatientInfo: Boolean,
        recognizeBarcode: Boolean
    ): MedicalCertificateRecognizerResult? = recognize(jpeg)

    fun recognizeMcFrame(nv21: ByteArray, width: Int, height: Int, frameOrientation: Int): MedicalCertificateRecognizerResult =
        recognize(nv21)

    fun recognize(data: ByteArray): MedicalCertificateRecognizerResult = MedicalCertificateRecognizerResult(
        ScannerFeed.licensed(SdkFeature.MedicalCertificateRecognition) &&
            ScannerFeed.reportFor("MedicalCertificateRecognizer", data)?.let { JSONObject(it).optBoolean("recognitionSuccessful") } == true
    )
}
