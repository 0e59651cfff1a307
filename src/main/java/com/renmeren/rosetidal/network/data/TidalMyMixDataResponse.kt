/*
 * Describes one mix from a network response, with id, title, type, number, artists and images, and
 * can be sent through a Parcel. The parcel constructor reads fields in the same sequence that
 * writeToParcel writes them.
 */
package com.renmeren.rosetidal.network.data

import android.os.Parcel
import android.os.Parcelable

class TidalMyMixDataResponse() : NetworkStats(), Parcelable {
    var id: String? = null
    var title: String? = null
    var type: String? = null
    var mixNumber: Int = 0
    var favCnt: Int = 0
    var mixImages: MixImages? = null
    var images : Images = Images()
    var artists: ArrayList<Artist>? = null

    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        title = parcel.readString()
        type = parcel.readString()
        mixNumber = parcel.readInt()
        mixImages = parcel.readParcelable(MixImages::class.java.classLoader)
        // Artists are rebuilt with Artist.CREATOR to match writeTypedList in writeToParcel. A list
        // written as null comes back null.
        artists = parcel.createTypedArrayList(Artist.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(type)
        parcel.writeInt(mixNumber)
        parcel.writeParcelable(mixImages, flags)
        parcel.writeTypedList(artists)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * As an inner class, each Images instance keeps a reference to its enclosing response. Its
     * three strings default to empty.
     */
    inner class Images (
        var L : String = "",
        var M : String = "",
        var S : String = ""
    )

    companion object CREATOR : Parcelable.Creator<TidalMyMixDataResponse> {
        override fun createFromParcel(parcel: Parcel): TidalMyMixDataResponse {
            return TidalMyMixDataResponse(parcel)
        }

        override fun newArray(size: Int): Array<TidalMyMixDataResponse?> {
            return arrayOfNulls(size)
        }
    }

}
