package com.renmeren.rosetidal.network.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An artist: numeric id, name and picture id. favCnt is the member server's rating, set by the
 * screens after a rating lookup; it is not part of the music service's JSON.
 */
public class Artist implements Parcelable {
    int id;
    String name;
    String picture;
    int favCnt;

    /**
     * favCnt stays 0 until a rating lookup sets it.
     */
    public Artist() {
    }

    /**
     * Reads in the order writeToParcel writes: id, name, picture, favCnt.
     */
    protected Artist(Parcel in) {
        id = in.readInt();
        name = in.readString();
        picture = in.readString();
        favCnt = in.readInt();
    }

    public static final Creator<Artist> CREATOR = new Creator<Artist>() {
        @Override
        public Artist createFromParcel(Parcel in) {
            return new Artist(in);
        }

        @Override
        public Artist[] newArray(int size) {
            return new Artist[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match Artist(Parcel). favCnt is parceled so a rating set on one screen
        // survives being passed on.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(picture);
        dest.writeInt(favCnt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }

    public int getFavCnt() {
        return favCnt;
    }

    public void setFavCnt(int favCnt) {
        this.favCnt = favCnt;
    }
}
