/*
 * Holds the rating state for one item and parcels it, writing and reading type, clientKey, star,
 * favorite and thumbup in the same fixed order.
 */
package com.renmeren.rosetidal.network.data.rosemember

import android.os.Parcel
import android.os.Parcelable

class RoseMemberRatingInfo() : Parcelable {
    var type: String? = null
    var clientKey: String? = null
    var star: Int = 0
    var favorite: Boolean = false
    var thumbup: Boolean = false

    constructor(parcel: Parcel) : this() {
        type = parcel.readString()
        clientKey = parcel.readString()
        // star is a plain int, so an unset star parcels as 0.
        star = parcel.readInt()
        // Each boolean is one byte: 1 or 0 on write, and any nonzero byte reads as true.
        favorite = parcel.readByte() != 0.toByte()
        thumbup = parcel.readByte() != 0.toByte()
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(clientKey)
        parcel.writeInt(star)
        parcel.writeByte(if (favorite) 1 else 0)
        parcel.writeByte(if (thumbup) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RoseMemberRatingInfo> {
        override fun createFromParcel(parcel: Parcel): RoseMemberRatingInfo {
            return RoseMemberRatingInfo(parcel)
        }

        override fun newArray(size: Int): Array<RoseMemberRatingInfo?> {
            return arrayOfNulls(size)
        }
    }

}
