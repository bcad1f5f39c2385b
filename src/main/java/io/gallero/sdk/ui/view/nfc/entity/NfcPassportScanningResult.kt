/*
 * Bundles the group 1 and group 2 results with an optional photo Uri into one Parcelable. The two
 * groups are written inline, one after the other, and the photo is written last. createFromParcel
 * reads them back in the same order through each group's own CREATOR.
 */
package io.gallero.sdk.ui.view.nfc.entity

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

/**
 * Result of NFC ePassport scanning.
 */
data class NfcPassportScanningResult(val dg1Group: Dg1ScanningResult, val dg2Group: Dg2ScanningResult, val photo: Uri?) : Parcelable {

    class Creator : Parcelable.Creator<NfcPassportScanningResult> {
        /**
         * The groups were written without a class name, so they are rebuilt directly through their
         * CREATORs. This class's loader resolves the photo's class.
         */
        override fun createFromParcel(parcel: Parcel): NfcPassportScanningResult =
            NfcPassportScanningResult(Dg1ScanningResult.CREATOR.createFromParcel(parcel),
                Dg2ScanningResult.CREATOR.createFromParcel(parcel),
                parcel.readParcelable(NfcPassportScanningResult::class.java.classLoader))

        override fun newArray(size: Int): Array<NfcPassportScanningResult?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NfcPassportScanningResult> = Creator()
    }

    /**
     * {@inheritDoc}
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * {@inheritDoc}
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writing the groups inline with no header matches the direct CREATOR reads in
        // createFromParcel.
        dg1Group.writeToParcel(parcel, 0)
        dg2Group.writeToParcel(parcel, 0)
        // writeParcelable records a null photo, and readParcelable returns it as null.
        parcel.writeParcelable(photo, flags)
    }
}
