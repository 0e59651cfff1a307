/*
 * Holds three optional MixImage entries named L, M and S and makes them parcelable. Each is
 * written as a nested parcelable, and they are read back in the same L, M, S order.
 */
package com.renmeren.rosetidal.network.data

import android.os.Parcel
import android.os.Parcelable

class MixImages(): Parcelable {
    var L: MixImage? = null
    var M: MixImage? = null
    var S: MixImage? = null

    constructor(parcel: Parcel) : this() {
        // This read order must match the write order in writeToParcel. Swapping lines here would
        // put each image into the wrong field.
        L = parcel.readParcelable(MixImage::class.java.classLoader)
        M = parcel.readParcelable(MixImage::class.java.classLoader)
        S = parcel.readParcelable(MixImage::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(L, flags)
        parcel.writeParcelable(M, flags)
        parcel.writeParcelable(S, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MixImages> {
        override fun createFromParcel(parcel: Parcel): MixImages {
            return MixImages(parcel)
        }

        override fun newArray(size: Int): Array<MixImages?> {
            return arrayOfNulls(size)
        }
    }

}
