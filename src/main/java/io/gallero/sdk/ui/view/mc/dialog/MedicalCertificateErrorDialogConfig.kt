/*
 * Holds the texts and colours for the error dialog and writes them into a Parcel so they can
 * travel in the fragment arguments.
 */
package io.gallero.sdk.ui.view.mc.dialog

import android.os.Parcel
import android.os.Parcelable

data class MedicalCertificateErrorDialogConfig(
    var dialogTitle: String,
    var dialogMessage: String,
    var okButtonText: String,
    var accentColor: Int,
    var isButtonFilled: Boolean,
    var filledButtonTextColor: Int
) : Parcelable {
    override fun describeContents() = 0

    /**
     * Field order here must match the reads in createFromParcel, and the boolean is stored as 1 or
     * 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(dialogTitle)
        parcel.writeString(dialogMessage)
        parcel.writeString(okButtonText)
        parcel.writeInt(accentColor)
        parcel.writeInt(if (isButtonFilled) 1 else 0)
        parcel.writeInt(filledButtonTextColor)
    }

    companion object CREATOR : Parcelable.Creator<MedicalCertificateErrorDialogConfig> {
        /**
         * Reads in write order. Any non-zero int becomes true, and a null string throws.
         */
        override fun createFromParcel(parcel: Parcel) =
            MedicalCertificateErrorDialogConfig(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt()
            )

        override fun newArray(size: Int) = arrayOfNulls<MedicalCertificateErrorDialogConfig?>(size)
    }
}
