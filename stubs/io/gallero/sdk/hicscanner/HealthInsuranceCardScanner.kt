// Stand-in for the SDK's health insurance card scanner (native code that runs only on a device).
// It reports what a run fed it for an image (see stub.feed.ScannerFeed), as JSON such as
// {"status": "SUCCESS", "fields": {"Surname": "Muster", "CardNumber": "80756012345678901234"}};
// for any other image it reports FAILED_DETECTION. Its frame handler checks the licence first.
package io.gallero.sdk.hicscanner

import io.gallero.hicscanner.model.HealthInsuranceCardDetectionStatus
import io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult
import org.json.JSONObject
import stub.feed.ScannerFeed

class HealthInsuranceCardScanner {
    fun recognize(data: ByteArray): HealthInsuranceCardRecognitionResult {
        val report = ScannerFeed.reportFor("HealthInsuranceCardScanner", data)?.let(::JSONObject)
            ?: return HealthInsuranceCardRecognitionResult(HealthInsuranceCardDetectionStatus.FAILED_DETECTION, emptyMap())
        val fields = report.optJSONObject("fields") ?: JSONObject()
        return HealthInsuranceCardRecognitionResult(
            HealthInsuranceCardDetectionStatus.valueOf(report.getString("status")),
            fields.keys().asSequence().associateWith { fields.getString(it) }
        )
    }
}
