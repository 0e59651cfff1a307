/*
 * Holds one track entry and turns it into an Android Parcel and back. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order with matching calls. CREATOR is the
 * hook the framework uses to rebuild instances, and it goes through the Parcel constructor.
 */
package com.renmeren.rosetidal.network.data.rosemember

import android.os.Parcel
import android.os.Parcelable

class RoseMemberTrackItem(): Parcelable {
    var id : Int ?= null
    var title : String ?= null
    var type : String ?= null
    var sort : Int = 0
    var playlistId : Int ?= null
    var favorite : Boolean = false
    var star : Int = 0
    var comment : String ?= null
    var thumbnailUrl : String ?= null
    var playUrl : String ?= null
    var clientKey : String ?= null
    var albums : Array<String> ?= null
    var artists : Array<String> ?= null
    var duration : Int = 0
    // 공용 data attribute
    var data : Any ?= null

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Nullable Ints are written with writeValue, which stores a type tag, so a null id or
     * playlistId reads back as null. favorite is packed into one byte, 1 or 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(title)
        parcel.writeString(type)
        parcel.writeValue(sort)
        parcel.writeValue(playlistId)
        parcel.writeByte(if (favorite) 1 else 0)
        parcel.writeInt(star)
        parcel.writeString(comment)
        parcel.writeString(thumbnailUrl)
        parcel.writeString(playUrl)
        parcel.writeString(clientKey)
        parcel.writeStringArray(albums)
        parcel.writeStringArray(artists)
        parcel.writeParcelable(data as Parcelable?, flags)
    }

    /**
     * Fields are read in the order they were written, and one mismatch shifts every field after
     * it. sort falls back to 0 when the stored value is not an Int.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        title = parcel.readString()
        type = parcel.readString()
        sort = parcel.readValue(Int::class.java.classLoader) as? Int ?: 0
        playlistId = parcel.readValue(Int::class.java.classLoader) as? Int
        favorite = parcel.readByte().compareTo(0) != 0
        star = parcel.readInt()
        comment = parcel.readString()
        thumbnailUrl = parcel.readString()
        playUrl = parcel.readString()
        clientKey = parcel.readString()
        // A null array written by writeStringArray reads back as null here.
        albums = parcel.createStringArray()
        artists = parcel.createStringArray()
        // Uses the app's class loader, which finds app-defined Parcelable classes.
        data = parcel.readParcelable(RoseMemberTrackItem::class.java.classLoader)
    }
    companion object CREATOR : Parcelable.Creator<RoseMemberTrackItem> {
        override fun createFromParcel(parcel: Parcel): RoseMemberTrackItem {
            return RoseMemberTrackItem(parcel)
        }
        override fun newArray(size: Int): Array<RoseMemberTrackItem?> {
            return arrayOfNulls(size)
        }
    }
}
