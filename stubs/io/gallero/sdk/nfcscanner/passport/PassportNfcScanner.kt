// Stand-in for the SDK's NFC passport chip reader (a device). It checks the licence for its feature
// first (LICENSE_ERROR when refused), then answers a tag with what a run fed it for that tag (see
// stub.feed.ScannerFeed.tagIdOf), as JSON: the data groups, such as
// {"dg1": {"DocumentNumber": "C01X00T47", "DateOfBirth6Digit": "640812", "DateOfExpiry": "301031", ...},
//  "dg2": {"ImageWidth": "240", ...}, "photo": "face.png"},
// or a fault of the device that the run asks for, such as {"error": "IO_ERROR"}. A tag it was fed
// nothing for cannot be read (IO_ERROR). As a chip does, it opens only with its own key: a key whose
// document number, date of birth or date of expiry differ from the DG1 fed gives AUTHENTICATE_FAIL.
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
import java.text.SimpleDateFormat
import java.util.Locale

class PassportNfcScanner {
    fun extractData(isoDep: IsoDep, key: PassportNfcKey, callback: PassportNfcLoadCallback) {
        if (!ScannerFeed.licensed(SdkFeature.NfcPassportReading)) return callback.onError(PassportNfcLoadErrorType.LICENSE_ERROR)
        val report = ScannerFeed.reportFor("PassportNfcScanner", isoDep.tag.id)?.let(::JSONObject)
            ?: return callback.onError(PassportNfcLoadErrorType.IO_ERROR)
        if (report.has("error")) return callback.onError(PassportNfcLoadErrorType.valueOf(report.getString("error")))
        // The chip's key is made of the document number and the dates of birth and expiry in its DG1.
        val date = SimpleDateFormat("yyMMdd", Locale.ROOT)
        val dg1 = report.optJSONObject("dg1")
        if (dg1 != null && listOf(key.documentCode, date.format(key.birthDate), date.format(key.expiryDate)) !=
            listOf(dg1.optString("DocumentNumber"), dg1.optString("DateOfBirth6Digit"), dg1.optString("DateOfExpiry"))) {
            return callback.onError(PassportNfcLoadErrorType.AUTHENTICATE_FAIL)
        }
        callback.onSuccess(PassportNfcData(
            dg1?.let { group -> group.keys().asSequence().map { DatagroupItem(NFCDatagroupDG1FieldName.valueOf(it), group.getString(it)) }.toList() },
            report.optJSONObject("dg2")?.let { group -> group.keys().asSequence().map { DatagroupItem(NFCDatagroupDG2FieldName.valueOf(it), group.getString(it)) }.toList() },
            report.optString("photo").takeIf { it.isNotEmpty() }?.let(BitmapFactory::decodeFile)
        ))
    }
}
