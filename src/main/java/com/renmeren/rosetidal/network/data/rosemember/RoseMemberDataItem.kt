/*
 * Carries a track reference with its play and video links between Android components as a Parcel.
 */
package com.renmeren.rosetidal.network.data.rosemember

import android.os.Parcel
import android.os.Parcelable

class RoseMemberDataItem() : Parcelable {
    var trackId : Int = 0
    var clientKey : String? = null
    var macAddress : String? = null
    var playUrl : String? = null
    var youtubeUrl : String? = null

    constructor(parcel: Parcel) : this() {
        // Fields are read back in the same order writeToParcel writes them, and reordering only
        // one side shifts every later value.
        trackId = parcel.readInt()
        clientKey = parcel.readString()
        macAddress = parcel.readString()
        playUrl = parcel.readString()
        youtubeUrl = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // trackId is written as a plain int, so it has no null state and an unset value parcels as
        // 0.
        parcel.writeInt(trackId)
        parcel.writeString(clientKey)
        parcel.writeString(macAddress)
        parcel.writeString(playUrl)
        parcel.writeString(youtubeUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RoseMemberDataItem> {
        override fun createFromParcel(parcel: Parcel): RoseMemberDataItem {
            return RoseMemberDataItem(parcel)
        }

        override fun newArray(size: Int): Array<RoseMemberDataItem?> {
            return arrayOfNulls(size)
        }
    }
}
