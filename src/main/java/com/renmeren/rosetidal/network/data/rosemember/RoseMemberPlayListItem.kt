/*
 * Describes one playlist with its counts, tags and owner, and parcels it so it can be passed
 * between Android components. Fields go into the Parcel in a fixed order, and the Parcel
 * constructor must read them back in that same order. The tracks list is not written to the
 * parcel, so an item rebuilt from a Parcel has tracks set to null.
 */
package com.renmeren.rosetidal.network.data.rosemember

import android.os.Parcel
import android.os.Parcelable

class RoseMemberPlayListItem() : Parcelable {
    var id: Int? = null
    var type: String? = null
    var title: String? = null
    var star: Int = 0
    var share: String? = null
    var ownerId: Int = 0
    var ownerName: String? = null
    var favoriteTrack : Boolean = false
    var favorite : Boolean = false
    var thumbupCount: Int = 0
    var trackCount: Int = 0
    var thumbnail: String? = null
    var tags: List<String>? = null
    var sort: Int? = null
    var registDateTime: String? = null
    var comment: String? = null
    var clientKey: String? = null
    var tracks: ArrayList<RoseMemberTrackItem>? = null
    /**
     * isRose starts as true for an item built with the empty constructor.
     */
    var isRose: Boolean = true
    var data: Any? = null

    constructor(parcel: Parcel) : this() {
        // writeValue put a type tag before id, so a null id reads back as null, and the is-Int
        // check also turns any other type into null.
        val id_tmp = parcel.readValue(Int::class.java.classLoader)
        id = if (id_tmp is Int) {
            id_tmp
        } else {
            null
        }

        type = parcel.readString()
        title = parcel.readString()
        star = parcel.readInt()
        share = parcel.readString()
        ownerId = parcel.readInt()
        ownerName = parcel.readString()
        // Booleans travel as one byte each: writeToParcel writes 1 or 0, and any nonzero byte
        // reads as true.
        favoriteTrack = parcel.readByte() != 0.toByte()
        favorite = parcel.readByte() != 0.toByte()
        thumbupCount = parcel.readInt()
        trackCount = parcel.readInt()
        thumbnail = parcel.readString()
        // A null tags list written by writeStringList comes back as null; otherwise the result is
        // a new ArrayList with the same strings.
        tags = parcel.createStringArrayList()
        // sort is handled the same way as id, so null and 0 stay distinct.
        val sort_tmp = parcel.readValue(Int::class.java.classLoader)
        sort = if(sort_tmp is Int){
            sort_tmp
        } else {
            null
        }

        registDateTime = parcel.readString()
        comment = parcel.readString()
        clientKey = parcel.readString()
        isRose = parcel.readByte() != 0.toByte()
        // data comes back only if it was a Parcelable when written; otherwise null was written.
        // The app's class loader finds the app's own Parcelable classes.
        data = parcel.readParcelable(RoseMemberPlayListItem::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(type)
        parcel.writeString(title)
        parcel.writeInt(star)
        parcel.writeString(share)
        parcel.writeInt(ownerId)
        parcel.writeString(ownerName)
        parcel.writeByte(if (favoriteTrack) 1 else 0)
        parcel.writeByte(if (favorite) 1 else 0)
        parcel.writeInt(thumbupCount)
        parcel.writeInt(trackCount)
        parcel.writeString(thumbnail)
        parcel.writeStringList(tags)
        parcel.writeValue(sort)
        parcel.writeString(registDateTime)
        parcel.writeString(comment)
        parcel.writeString(clientKey)
        parcel.writeByte(if (isRose) 1 else 0)
        parcel.writeParcelable(data as Parcelable?, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RoseMemberPlayListItem> {
        override fun createFromParcel(parcel: Parcel): RoseMemberPlayListItem {
            return RoseMemberPlayListItem(parcel)
        }

        override fun newArray(size: Int): Array<RoseMemberPlayListItem?> {
            return arrayOfNulls(size)
        }
    }
}
