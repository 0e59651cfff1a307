/*
 * Holds one video's metadata, its artist, album and artist list, plus a favourite flag and a
 * favourite count, and moves them across a Parcel. The three availability booleans and the
 * favourite flag are stored as single bytes. favCnt is not parcelled and reads 0 after a round
 * trip. Only the favourite flag and favCnt can be changed after creation.
 */
package com.renmeren.rosetidal.network.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TidalVideoItems implements Parcelable {
    String id;
    String title;
    String imageId;
    String duration;
    String quality;
    String type;
    boolean streamReady;
    boolean adsPrePaywallOnly;
    boolean allowStreaming;
    Artist artist;
    Album album;
    ArrayList<Artist> artists;
    boolean isFavoriteTrack;
    int favCnt;

    /**
     * Reads in the same order as writeToParcel: six strings, three flag bytes, artist, album, the
     * artist list, then the favourite byte. Any byte other than 0 reads as true.
     */
    protected TidalVideoItems(Parcel in) {
        id = in.readString();
        title = in.readString();
        imageId = in.readString();
        duration = in.readString();
        quality = in.readString();
        type = in.readString();
        streamReady = in.readByte() != 0;
        adsPrePaywallOnly = in.readByte() != 0;
        allowStreaming = in.readByte() != 0;
        artist = in.readParcelable(Artist.class.getClassLoader());
        album = in.readParcelable(Album.class.getClassLoader());
        // Returns null if a null list was written.
        artists = in.createTypedArrayList(Artist.CREATOR);
        isFavoriteTrack = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(imageId);
        dest.writeString(duration);
        dest.writeString(quality);
        dest.writeString(type);
        // Each boolean becomes a 1 or 0 byte. For example, streamReady true writes 1 and reads
        // back as true.
        dest.writeByte((byte) (streamReady ? 1 : 0));
        dest.writeByte((byte) (adsPrePaywallOnly ? 1 : 0));
        dest.writeByte((byte) (allowStreaming ? 1 : 0));
        dest.writeParcelable(artist, flags);
        dest.writeParcelable(album, flags);
        dest.writeTypedList(artists);
        // isFavoriteTrack is written last, so a new field must go at the same position in both
        // methods to keep it aligned.
        dest.writeByte((byte) (isFavoriteTrack ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TidalVideoItems> CREATOR = new Creator<TidalVideoItems>() {
        @Override
        public TidalVideoItems createFromParcel(Parcel in) {
            return new TidalVideoItems(in);
        }

        @Override
        public TidalVideoItems[] newArray(int size) {
            return new TidalVideoItems[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the imageId field.
     */
    public String getImage() {
        return imageId;
    }

    public String getDuration() {
        return duration;
    }

    public String getQuality() {
        return quality;
    }

    public String getType() {
        return type;
    }

    public boolean isStreamReady() {
        return streamReady;
    }

    public boolean isAdsPrePaywallOnly() {
        return adsPrePaywallOnly;
    }

    public boolean isAllowStreaming() {
        return allowStreaming;
    }

    public Artist getArtist() {
        return artist;
    }

    public Album getAlbum() {
        return album;
    }

    public ArrayList<Artist> getArtists() {
        return artists;
    }

    public boolean isFavoriteTrack() {
        return isFavoriteTrack;
    }

    public void setFavoriteTrack(boolean favoriteTrack) {
        isFavoriteTrack = favoriteTrack;
    }

    /**
     * favCnt is held in memory only; writeToParcel does not write it.
     */
    public void setFavCnt(int favCnt){
        this.favCnt = favCnt;
    }

    public int getFavCnt(){
        return this.favCnt;
    }
}
