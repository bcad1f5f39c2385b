// Stand-in for the SDK's licence plate scanner (native code that runs only on a device). It works on what
// a run feeds it (see stub.feed.ScannerFeed); its frame handler checks the licence first. The run reports
// a plate for an image as {"countryCode": ..., "licensePlate": ..., "confidence": ...}; a plate is valid
// unless the report says "validationSuccessful": false.
package io.gallero.sdk.licenseplate

import org.json.JSONObject
import stub.feed.ScannerFeed

class LicensePlateScanner {
    private var shouldProvideCroppedImage = true

    var minimumNumberOfRequiredFramesWithEqualScanResult: Int = 2
    var maximumNumberOfAccumulatedFrames: Int = 3
    var scanStrategy: LicensePlateScanStrategy = LicensePlateScanStrategy.Classic

    fun setShouldProvideCroppedImage(shouldProvideCroppedImage: Boolean) {
        this.shouldProvideCroppedImage = shouldProvideCroppedImage
    }

    /** The stand-in keeps no frames, so there is no queue of recognitions to clean. */
    fun cleanRecognitionQueue() {
    }

    /** What the run fed this engine for the image that [data] came from. */
    fun scan(data: ByteArray): LicensePlateScanResult {
        val report = ScannerFeed.reportFor("LicensePlateScanner", data)?.let { JSONObject(it) }
            ?: return LicensePlateScanResult("", "", 0.0, false)
        val plate = report.getString("licensePlate")
        return LicensePlateScanResult(
            report.getString("countryCode"),
            plate,
            report.optDouble("confidence", 1.0),
            plate.isNotBlank() && report.optBoolean("validationSuccessful", true)
        )
    }
}

/** A plate read on a frame: its country, its text, and whether it is a valid plate. */
data class LicensePlateScanResult(
    val countryCode: String,
    val licensePlate: String,
    val confidence: Double,
    val validationSuccessful: Boolean
) {
    val rawString: String
        get() = "$countryCode $licensePlate".trim()
}

enum class LicensePlateScanStrategy { Classic, ML }
