/*
 * Describes one member profile and makes it parcelable, with the Parcel constructor reading fields
 * in the same order writeToParcel writes them.
 */
package com.renmeren.rosetidal.network.data.rosemember

import android.os.Parcel
import android.os.Parcelable

class RoseMemberItem() : Parcelable {
    var id: Int? = null
    var name : String? = null
    var email : String? = null
    var password : String? = null
    var profileImage : String? = null
    var images : Array<String>? = null
    var comment : String? = null
    var rank : Int? = null
    var shareType : String? = null

    constructor(parcel: Parcel) : this() {
        // id and rank go through writeValue and readValue, which keep a type tag, so null survives
        // the round trip and as? turns any non-Int value into null.
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        name = parcel.readString()
        email = parcel.readString()
        password = parcel.readString()
        profileImage = parcel.readString()
        // createStringArray returns null when a null array was written, and otherwise a new array
        // with the same strings.
        images = parcel.createStringArray()
        comment = parcel.readString()
        rank = parcel.readValue(Int::class.java.classLoader) as? Int
        shareType = parcel.readString()
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(name)
        parcel.writeString(email)
        parcel.writeString(password)
        parcel.writeString(profileImage)
        parcel.writeStringArray(images)
        parcel.writeString(comment)
        parcel.writeValue(rank)
        parcel.writeString(shareType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RoseMemberItem> {
        override fun createFromParcel(parcel: Parcel): RoseMemberItem {
            return RoseMemberItem(parcel)
        }

        override fun newArray(size: Int): Array<RoseMemberItem?> {
            return arrayOfNulls(size)
        }
    }
}
