/*
 * Pairs a TidalItems entry with a type string and moves both through a Parcel. The item goes first
 * as a nested parcelable and the type second.
 */
package com.renmeren.rosetidal.network.data

import android.os.Parcel
import android.os.Parcelable

class TidalGroupItem() : Parcelable {
    var item: TidalItems? = null
    var type: String? = null

    constructor(parcel: Parcel) : this() {
        // The TidalItems class loader is passed so the nested parcelable's creator can be found.
        // The reads mirror the write order in writeToParcel.
        item = parcel.readParcelable(TidalItems::class.java.classLoader)
        type = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(item, flags)
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TidalGroupItem> {
        override fun createFromParcel(parcel: Parcel): TidalGroupItem {
            return TidalGroupItem(parcel)
        }

        override fun newArray(size: Int): Array<TidalGroupItem?> {
            return arrayOfNulls(size)
        }
    }

}
