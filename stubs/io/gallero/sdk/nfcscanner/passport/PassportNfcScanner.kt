// Stand-in for the SDK's NFC passport chip reader (a device). It checks the licence for its feature
// first (LICENSE_ERROR when refused), then answers a tag with what a run fed it for that tag (see
// stub.feed.ScannerFeed.tagIdOf), as JSON: the data groups, such as
// {"dg1": {"DocumentNumber": "C01X00T47", ...}, "dg2": {"ImageWidth": "240", ...}, "photo": "face.png"},
// or the error that the run asks for, such as {"error": "AUTHENTICATE_FAIL"}. A tag it was fed
// nothing for cannot be read (IO_ERROR).
package io.gallero.sdk.nfcscanner.passport

import android.graphics.BitmapFactory
import android.nfc.tech.IsoDep
import io.gallero.nfcscanner.passport.DatagroupItem
import io.gallero.nfcscanner.passport.NFCDatagroupDG1FieldName
import io.gallero.nfcscanner.passport.NFCDatagroupDG2FieldName
import io.gallero.nfcscanner.passport.PassportNfcData
import io.gallero.nfcscanner.passport.PassportNfcLoadCallback
import io.gallero.nfcscanner.passport.PassportNfcLoadErrorType
import io.gallero.sap.SdkFeature
import org.json.JSONObject
import stub.feed.ScannerFeed

class PassportNfcScanner {
    fun extractData(isoDep: IsoDep, key: PassportNfcKey, callback: PassportNfcLoadCallback) {
        if (!ScannerFeed.licensed(SdkFeature.NfcPassportReading)) return callback.onError(PassportNfcLoadErrorType.LICENSE_ERROR)
        val report = ScannerFeed.reportFor("PassportNfcScanner", isoDep.tag.id)?.let(::JSONObject)
            ?: return callback.onError(PassportNfcLoadErrorType.IO_ERROR)
        if (report.has("error")) return callback.onError(PassportNfcLoadErrorType.valueOf(report.getString("error")))
        callback.onSuccess(PassportNfcData(
            report.optJSONObject("dg1")?.let { group -> group.keys().asSequence().map { DatagroupItem(NFCDatagroupDG1FieldName.valueOf(it), group.getString(it)) }.toList() },
            report.optJSONObject("dg2")?.let { group -> group.keys().asSequence().map { DatagroupItem(NFCDatagroupDG2FieldName.valueOf(it), group.getString(it)) }.toList() },
            report.optString("photo").takeIf { it.isNotEmpty() }?.let(BitmapFactory::decodeFile)
        ))
    }
}
