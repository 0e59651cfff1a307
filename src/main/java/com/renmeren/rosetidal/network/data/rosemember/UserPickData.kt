/*
 * Pairs a member with a list of playlists and makes the pair Parcelable. CREATOR rebuilds it
 * through the Parcel constructor.
 */
package com.renmeren.rosetidal.network.data.rosemember

import android.os.Parcel
import android.os.Parcelable

class UserPickData() : Parcelable {
    var member : RoseMemberItem ?= null
    var playlists : ArrayList<RoseMemberPlayListItem> ?= null

    /**
     * Only member is read here, matching writeToParcel, which writes member alone. After
     * unparceling, playlists stays null.
     */
    constructor(parcel: Parcel) : this() {
        member = parcel.readParcelable(RoseMemberItem::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(member, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserPickData> {
        override fun createFromParcel(parcel: Parcel): UserPickData {
            return UserPickData(parcel)
        }
        override fun newArray(size: Int): Array<UserPickData?> {
            return arrayOfNulls(size)
        }
    }
}
