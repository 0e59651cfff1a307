/*
 * Holds one favorite entry and lets it travel inside an Android Parcel, for example in an Intent
 * or Bundle. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them, and CREATOR connects the two for the framework.
 */
package com.renmeren.rosetidal.network.data.rosemember

import android.os.Parcel
import android.os.Parcelable

class FavoriteContentDto() : Parcelable {
    @JvmField
    var id: Long? = null
    @JvmField
    var clientKey: String? = null
    @JvmField
    var macAddress: String? = null
    @JvmField
    var path: String? = null
    @JvmField
    var star: Int = 0
    @JvmField
    var isRose: Boolean? = null

    constructor(parcel: Parcel) : this() {
        // writeValue stores a type tag, so a null id comes back as null rather than 0, and as?
        // turns any non-Long value into null.
        id = parcel.readValue(Long::class.java.classLoader) as? Long
        clientKey = parcel.readString()
        macAddress = parcel.readString()
        path = parcel.readString()
        star = parcel.readInt()
        isRose = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(clientKey)
        parcel.writeString(macAddress)
        parcel.writeString(path)
        parcel.writeInt(star)
        parcel.writeValue(isRose)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FavoriteContentDto> {
        override fun createFromParcel(parcel: Parcel): FavoriteContentDto {
            return FavoriteContentDto(parcel)
        }

        override fun newArray(size: Int): Array<FavoriteContentDto?> {
            return arrayOfNulls(size)
        }
    }

}
