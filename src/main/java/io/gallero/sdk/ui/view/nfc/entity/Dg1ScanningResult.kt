/*
 * Holds the fields read from passport data group 1 as nullable values and moves them through an
 * Android Parcel. writeToParcel writes every field in declaration order: strings as they are, and
 * each nullable Int as a 1 or 0 presence flag, followed by the value only when it is present.
 * Creator.createFromParcel reads the fields back in exactly that order, so the two sequences must
 * change together.
 */
package io.gallero.sdk.ui.view.nfc.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * Data structure representing the data read from passport data group 1.
 */
data class Dg1ScanningResult(
    val documentType: String?,
    val issuingStateOrOrganization: String?,
    val documentNumber: String?,
    val checkDigitDocNumber: Int?,
    val optionalData: String?,
    val optionalData2: String?,
    val dateOfBirth6Digit: String?,
    val checkDigitDateOfBirth: String?,
    val sex: String?,
    val dateOfExpiry: String?,
    val checkDigitExpiryDate: String?,
    val nationality: String?,
    val checkDigitComposite: Int?,
    val nameOfDocumentHolder: String?,
    val checkDigitOptionalData: Int?
) : Parcelable {

    class Creator : Parcelable.Creator<Dg1ScanningResult> {
        /**
         * Each Int read checks the flag first and reads a second Int only when the flag is
         * nonzero. For example, checkDigitDocNumber = 7 is written as 1, 7 and read back as 7,
         * while null is written as a single 0 and comes back as null.
         */
        override fun createFromParcel(parcel: Parcel): Dg1ScanningResult =
            Dg1ScanningResult(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null
            )

        /**
         * Gives the framework an array of the requested size, with every slot null.
         */
        override fun newArray(size: Int): Array<Dg1ScanningResult?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Dg1ScanningResult> = Creator()
    }

    /**
     * {@inheritDoc}
     */
    override fun describeContents(): Int {
        // Zero means the parcel holds no special objects such as file descriptors.
        return 0
    }

    /**
     * {@inheritDoc}
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(documentType)
        parcel.writeString(issuingStateOrOrganization)
        parcel.writeString(documentNumber)
        // The flag keeps a null check digit apart from a real value, since an Int has no null in
        // the Parcel.
        if (checkDigitDocNumber != null) {
            parcel.writeInt(1)
            parcel.writeInt(checkDigitDocNumber)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(optionalData)
        parcel.writeString(optionalData2)
        parcel.writeString(dateOfBirth6Digit)
        // The birth and expiry check digits are Strings, so writeString carries their null and
        // they need no flag.
        parcel.writeString(checkDigitDateOfBirth)
        parcel.writeString(sex)
        parcel.writeString(dateOfExpiry)
        parcel.writeString(checkDigitExpiryDate)
        parcel.writeString(nationality)
        if (checkDigitComposite != null) {
            parcel.writeInt(1)
            parcel.writeInt(checkDigitComposite)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(nameOfDocumentHolder)
        // This is the last value written, so any new field must be added here and also as the last
        // argument read in createFromParcel.
        if (checkDigitOptionalData != null) {
            parcel.writeInt(1)
            parcel.writeInt(checkDigitOptionalData)
        } else {
            parcel.writeInt(0)
        }
    }
}
