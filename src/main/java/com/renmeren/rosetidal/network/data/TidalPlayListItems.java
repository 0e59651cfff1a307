/*
 * Holds one playlist's descriptive fields and moves them across a Parcel. It is filled either from
 * a Parcel or, after the no-argument constructor, by same-package code that assigns fields
 * directly, as TidalModeItem does for member playlists. Only favCnt and creator have setters.
 * favCnt is not parcelled, so it reads 0 after a round trip.
 */
package com.renmeren.rosetidal.network.data;

import android.os.Parcel;
import android.os.Parcelable;

public class TidalPlayListItems implements Parcelable {
    String uuid;
    String title;
    String description;
    String duration;
    String type;
    String url;
    String image;
    String popularity;
    String squareImage;
    TidalCreator creator;
    String lastUpdated;
    /**
     * Both counts are parcelled as ints. favCnt below is kept only in memory.
     */
    int numberOfTracks;
    int numberOfVideos;
    int favCnt;

    /**
     * Leaves every field null or 0, so callers can fill in only what they have.
     */
    public TidalPlayListItems(){

    }

    /**
     * The order is uuid, title, creator, then the remaining strings and the two counts. It must
     * match writeToParcel exactly, and creator comes back null if null was written.
     */
    protected TidalPlayListItems(Parcel in) {
        uuid = in.readString();
        title = in.readString();
        creator = in.readParcelable(TidalCreator.class.getClassLoader());
        description = in.readString();
        duration = in.readString();
        type = in.readString();
        url = in.readString();
        image = in.readString();
        popularity = in.readString();
        squareImage = in.readString();
        lastUpdated = in.readString();
        numberOfTracks = in.readInt();
        numberOfVideos = in.readInt();
    }

    public static final Creator<TidalPlayListItems> CREATOR = new Creator<TidalPlayListItems>() {
        @Override
        public TidalPlayListItems createFromParcel(Parcel in) {
            return new TidalPlayListItems(in);
        }

        @Override
        public TidalPlayListItems[] newArray(int size) {
            return new TidalPlayListItems[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uuid);
        dest.writeString(title);
        dest.writeParcelable(creator, flags);
        dest.writeString(description);
        dest.writeString(duration);
        dest.writeString(type);
        dest.writeString(url);
        dest.writeString(image);
        dest.writeString(popularity);
        dest.writeString(squareImage);
        dest.writeString(lastUpdated);
        dest.writeInt(numberOfTracks);
        dest.writeInt(numberOfVideos);
    }

    public String getUuid() {
        return uuid;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDuration() {
        return duration;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    public String getPopularity() {
        return popularity;
    }

    public String getSquareImage() {
        return squareImage;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public int getNumberOfTracks() {
        return numberOfTracks;
    }

    public int getNumberOfVideos() {
        return numberOfVideos;
    }

    /**
     * This value is not written to the parcel and is lost when the object is unparcelled.
     */
    public void setFavCnt(int cnt){
        favCnt = cnt;
    }

    public int getFavCnt(){
        return favCnt;
    }

    public TidalCreator getCreator()
    {
        return creator;
    }

    public void setCreator(TidalCreator creator){
        this.creator = creator;
    }
}
