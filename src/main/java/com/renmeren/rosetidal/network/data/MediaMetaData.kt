/*
 * Carries an optional list of tag strings across Android parcels. The parcel constructor reads
 * back the single list that writeToParcel writes, so the two must stay in step.
 */
package com.renmeren.rosetidal.network.data

import android.os.Parcel
import android.os.Parcelable

class MediaMetaData(): Parcelable {
    var tags: ArrayList<String>? = null

    constructor(parcel: Parcel) : this() {
        // If the list was written as null, it comes back null here, so tags may still be null
        // after unparcelling.
        tags = parcel.createStringArrayList()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(tags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MediaMetaData> {
        override fun createFromParcel(parcel: Parcel): MediaMetaData {
            return MediaMetaData(parcel)
        }

        override fun newArray(size: Int): Array<MediaMetaData?> {
            return arrayOfNulls(size)
        }
    }

}
