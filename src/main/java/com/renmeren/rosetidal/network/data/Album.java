package com.renmeren.rosetidal.network.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The album a track or video belongs to: id, title and the cover image id. The cover id has
 * dashes that callers turn into path separators for the image URL.
 */
public class Album implements Parcelable {
    int id;
    String title;
    /**
     * Package access: TidalItems fills it from a video's imageId.
     */
    String cover;

    /**
     * Fields stay 0 and null until set.
     */
    public Album() {
    }

    public Album(int id, String title, String cover) {
        this.id = id;
        this.title = title;
        this.cover = cover;
    }

    /**
     * Reads in the order writeToParcel writes: id, title, cover.
     */
    protected Album(Parcel in) {
        id = in.readInt();
        title = in.readString();
        cover = in.readString();
    }

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel in) {
            return new Album(in);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match Album(Parcel). A new field goes at the same place in both, or every
        // later field reads shifted.
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(cover);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
