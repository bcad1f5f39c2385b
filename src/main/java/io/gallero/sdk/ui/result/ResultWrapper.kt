package io.gallero.sdk.ui.result

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * Stands for a result that a [ResultRepository] keeps, so that a large result need not travel in
 * an Intent: its id in the repository and its type.
 */
data class ResultWrapper<T>(val resultId: String, val clazz: Class<T>) : Parcelable, Serializable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(resultId)
        parcel.writeSerializable(clazz)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ResultWrapper<*>> {
        override fun createFromParcel(parcel: Parcel): ResultWrapper<*> =
            ResultWrapper(parcel.readString()!!, parcel.readSerializable() as Class<*>)

        override fun newArray(size: Int): Array<ResultWrapper<*>?> = arrayOfNulls(size)
    }
}
