// Stand-in for the SDK's MRZ scanner (native code that runs only on a device). It reports what a
// run fed it for an image (see stub.feed.ScannerFeed), as JSON such as
// {"fields": {"DocumentCode": "P", "DocumentNumber": "C01X00T47", "DateOfBirth": "12.08.64", "DateOfExpiry": "31.10.30"},
//  "checkDigits": {"DocumentNumber": true, "DateOfBirth": true, "DateOfExpiry": true}}
// ("recognitionSuccessful" may be given, and is true unless said otherwise); for any other image
// it reports that it recognised nothing. Its frame handler checks the licence first.
package io.gallero.sdk.mrzscanner

import io.gallero.mrzscanner.model.MRZFieldName
import io.gallero.mrzscanner.model.MRZRecognitionResult
import org.json.JSONObject
import stub.feed.ScannerFeed

class MRZScanner {
    fun recognize(data: ByteArray): MRZRecognitionResult {
        val report = ScannerFeed.reportFor("MRZScanner", data)?.let(::JSONObject)
            ?: return MRZRecognitionResult(false, emptyList(), emptyList())
        val fields = report.optJSONObject("fields") ?: JSONObject()
        val checkDigits = report.optJSONObject("checkDigits") ?: JSONObject()
        return MRZRecognitionResult(
            report.optBoolean("recognitionSuccessful", true),
            fields.keys().asSequence().map { MRZRecognitionResult.Field(MRZFieldName.valueOf(it), fields.getString(it)) }.toList(),
            checkDigits.keys().asSequence().map { MRZRecognitionResult.CheckDigit(MRZFieldName.valueOf(it), checkDigits.getBoolean(it)) }.toList()
        )
    }
}
