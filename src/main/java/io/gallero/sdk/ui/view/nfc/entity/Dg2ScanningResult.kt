/*
 * Holds the values read from passport data group 2 as nullable Ints and moves them through a
 * Parcel. writeToParcel writes the 21 fields in declaration order, and Creator.createFromParcel
 * reads them back in that same order by position. Each field is written as a flag followed, only
 * when present, by its value. A null therefore takes one int in the parcel and a present value
 * takes two.
 */
package io.gallero.sdk.ui.view.nfc.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * Data structure representing the data read from passport data group 2: the facial image's record.
 */
data class Dg2ScanningResult(
    val numberOfImages: Int?,
    val version: Int?,
    val lengthOfRecord: Int?,
    val numberOfFacialImages: Int?,
    val facialRecordDataLength: Int?,
    val numberOfFeaturePoints: Int?,
    val gender: Int?,
    val eyeColor: Int?,
    val hairColor: Int?,
    val featureMask: Int?,
    val expression: Int?,
    val poseAngle: Int?,
    val poseAngleUncertainty: Int?,
    val faceImageType: Int?,
    val imageDataType: Int?,
    val imageWidth: Int?,
    val imageHeight: Int?,
    val imageColorspace: Int?,
    val sourceType: Int?,
    val deviceType: Int?,
    val quality: Int?
) : Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    class Creator : Parcelable.Creator<Dg2ScanningResult> {
        /**
         * The reads are positional: the n-th read fills the n-th constructor parameter, which must
         * be the n-th field that writeToParcel writes. Swapping two lines here or there shifts
         * every value that follows.
         */
        override fun createFromParcel(parcel: Parcel): Dg2ScanningResult =
            Dg2ScanningResult(
                parcel.readNullableInt(),
                parcel.readNullableInt(),
                parcel.readNullableInt(),
                parcel.readNullableInt(),
                parcel.readNullableInt(),
                parcel.readNullableInt(),
                parcel.readNullableInt(),
                parcel.readNullableInt(),
                parcel.readNullableInt(),
                parcel.readNullableInt(),
                parcel.readNullableInt(),
                parcel.readNullableInt(),
                parcel.readNullableInt(),
                parcel.readNullableInt(),
                parcel.readNullableInt(),
                parcel.readNullableInt(),
                parcel.readNullableInt(),
                parcel.readNullableInt(),
                parcel.readNullableInt(),
                parcel.readNullableInt(),
                parcel.readNullableInt()
            )

        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<Dg2ScanningResult?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Dg2ScanningResult> = Creator()

        // Parcel has no null Int, so each value is written as a presence flag (1 or 0), then the
        // value only when present, as in Dg1ScanningResult.
        private fun Parcel.writeNullableInt(value: Int?) {
            // For example, null writes the single int [0], and 7 writes [1, 7].
            writeInt(if (value != null) 1 else 0)
            if (value != null) writeInt(value)
        }

        /**
         * Any non-zero flag counts as present. After a 0 flag, no value int is consumed, so the
         * next field's flag is read next.
         */
        private fun Parcel.readNullableInt(): Int? = if (readInt() != 0) readInt() else null
    }

    /**
     * Returns 0 because the parcel carries no file descriptors, only ints.
     */
    override fun describeContents(): Int = 0

    /**
     * The flags argument is ignored. A new field must be appended here and read at the same
     * position in Creator.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeNullableInt(numberOfImages)
        parcel.writeNullableInt(version)
        parcel.writeNullableInt(lengthOfRecord)
        parcel.writeNullableInt(numberOfFacialImages)
        parcel.writeNullableInt(facialRecordDataLength)
        parcel.writeNullableInt(numberOfFeaturePoints)
        parcel.writeNullableInt(gender)
        parcel.writeNullableInt(eyeColor)
        parcel.writeNullableInt(hairColor)
        parcel.writeNullableInt(featureMask)
        parcel.writeNullableInt(expression)
        parcel.writeNullableInt(poseAngle)
        parcel.writeNullableInt(poseAngleUncertainty)
        parcel.writeNullableInt(faceImageType)
        parcel.writeNullableInt(imageDataType)
        parcel.writeNullableInt(imageWidth)
        parcel.writeNullableInt(imageHeight)
        parcel.writeNullableInt(imageColorspace)
        parcel.writeNullableInt(sourceType)
        parcel.writeNullableInt(deviceType)
        // The last field written, so it must also be the last value read in createFromParcel.
        parcel.writeNullableInt(quality)
    }
}
