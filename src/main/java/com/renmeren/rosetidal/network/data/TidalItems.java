/*
 * Holds one catalogue entry in a single flat shape: playback flags, gain and peak, numbering,
 * artwork strings, nested Album, Artist and MediaMetaData objects, and counts. An item can be
 * built empty, from a TidalVideoItems, or from a Parcel. writeToParcel writes the fields in the
 * same order the Parcel constructor reads them. After construction, setters can change the id,
 * artist, album, type, audio quality, audio modes, favourite flag and favourite count.
 */
package com.renmeren.rosetidal.network.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TidalItems implements Parcelable {
    int id;
    String title;
    int duration;
    float replayGain;
    float peak;
    boolean allowStreaming;
    boolean streamReady;
    String streamStartDate;
    boolean premiumStreamingOnly;
    int trackNumber;
    int volumeNumber;
    int popularity;              // 트랙 인기도
    String copyright;
    String url;
    String isrc;
    boolean editable;
    boolean explicit;
    String audioQuality;

    public boolean isAllowStreaming() {
        return allowStreaming;
    }

    public boolean isExplicit() {
        return explicit;
    }

    public int getTrackNumber() {
        return trackNumber;
    }

    public int getVolumeNumber() {
        return volumeNumber;
    }

    public int getPopularity() {
        return popularity;
    }

    public String getCopyright() {
        return copyright;
    }

    public String getIsrc() {
        return isrc;
    }

    public float getPeak() {
        return peak;
    }

    public MediaMetaData getMediaMetadata() {
        return mediaMetadata;
    }

    public String getUrl() {
        return url;
    }

    public boolean isEditable() {
        return editable;
    }

    public String getStreamStartDate() {
        return streamStartDate;
    }

    public boolean isStreamReady() {
        return streamReady;
    }

    public String getAudioQuality() {
        return audioQuality;
    }

    public boolean isPremiumStreamingOnly() {
        return premiumStreamingOnly;
    }

    public float getReplayGain() {
        return replayGain;
    }

    /**
     * Every field in this group is read from and written to the Parcel except favCnt, which exists
     * only in memory.
     */
    String version;
    String type;
    Album album;
    MediaMetaData mediaMetadata;
    ArrayList<Artist> artists;
    String[] audioModes;
    int numberOfTracks;
    int numberOfVideos;
    int favCnt;

    Artist artist;
    String cover;
    boolean isFavoriteTrack;

    String picture;
    String name;

    /**
     * Fields keep their Java defaults: object fields are null, and numbers and flags are zero or
     * false until something fills them.
     */
    public TidalItems() {
    }

    /**
     * Converts a video entry so it can sit in the same lists as other items. Video fields not
     * copied here keep their defaults, including replay gain, peak, numbering, cover and
     * mediaMetadata.
     */
    public TidalItems(TidalVideoItems video) {
        // If the video has no album, a new Album is created with the video's imageId as its cover.
        // This means getAlbum never returns null for a converted video.
        if (video.album != null) {
            this.album = video.album;
        } else {
            Album album = new Album();
            album.cover = video.imageId;
            this.album = album;
        }
        // The video holds id and duration as strings. parseInt turns "42" into 42, and throws
        // NumberFormatException on null, empty or non-numeric text, or on values outside the int
        // range.
        this.id = Integer.parseInt(video.id);
        this.title = video.title;
        this.duration = Integer.parseInt(video.duration);
        // The video's quality string becomes audioQuality. The artist and the artists list are
        // shared by reference, not copied.
        this.audioQuality = video.quality;
        this.type = video.type;
        this.streamReady = video.streamReady;
        this.allowStreaming = video.allowStreaming;
        this.artist = video.artist;
        this.artists = video.artists;
        this.isFavoriteTrack = video.isFavoriteTrack;
    }

    /**
     * Reads in exactly the order writeToParcel writes. Adding, removing or moving a field on one
     * side but not the other shifts every later read and corrupts the rebuilt object.
     */
    protected TidalItems(Parcel in) {
        id = in.readInt();
        title = in.readString();
        duration = in.readInt();
        replayGain = in.readFloat();
        peak = in.readFloat();
        // Each boolean is one byte, written as 1 or 0; any nonzero byte reads back as true.
        allowStreaming = in.readByte() != 0;
        streamReady = in.readByte() != 0;
        streamStartDate = in.readString();
        premiumStreamingOnly = in.readByte() != 0;
        trackNumber = in.readInt();
        volumeNumber = in.readInt();
        version = in.readString();
        popularity = in.readInt();
        copyright = in.readString();
        url = in.readString();
        isrc = in.readString();
        editable = in.readByte() != 0;
        explicit = in.readByte() != 0;
        audioQuality = in.readString();
        type = in.readString();
        // Each nested Parcelable is read with its own class's loader. A null written by
        // writeParcelable comes back from readParcelable as null.
        artist = in.readParcelable(Artist.class.getClassLoader());
        album = in.readParcelable(Album.class.getClassLoader());
        mediaMetadata = in.readParcelable(MediaMetaData.class.getClassLoader());
        cover = in.readString();
        // A null artists list is written as a marker and read back as null, not as an empty list.
        artists = in.createTypedArrayList(Artist.CREATOR);
        audioModes = in.createStringArray();
        numberOfTracks = in.readInt();
        numberOfVideos = in.readInt();
        isFavoriteTrack = in.readByte() != 0;
        picture = in.readString();
        name = in.readString();
    }

    public static final Creator<TidalItems> CREATOR = new Creator<TidalItems>() {
        @Override
        public TidalItems createFromParcel(Parcel in) {
            return new TidalItems(in);
        }

        @Override
        public TidalItems[] newArray(int size) {
            return new TidalItems[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * This field order is the wire format the Parcel constructor depends on. favCnt is not
     * written, so a copy rebuilt from a parcel reports a favourite count of 0.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeInt(duration);
        dest.writeFloat(replayGain);
        dest.writeFloat(peak);
        dest.writeByte((byte) (allowStreaming ? 1 : 0));
        dest.writeByte((byte) (streamReady ? 1 : 0));
        dest.writeString(streamStartDate);
        dest.writeByte((byte) (premiumStreamingOnly ? 1 : 0));
        dest.writeInt(trackNumber);
        dest.writeInt(volumeNumber);
        dest.writeString(version);
        dest.writeInt(popularity);
        dest.writeString(copyright);
        dest.writeString(url);
        dest.writeString(isrc);
        dest.writeByte((byte) (editable ? 1 : 0));
        dest.writeByte((byte) (explicit ? 1 : 0));
        dest.writeString(audioQuality);
        dest.writeString(type);
        // flags is passed through so nested Parcelables are written with the same flags.
        dest.writeParcelable(artist, flags);
        dest.writeParcelable(album, flags);
        dest.writeParcelable(mediaMetadata, flags);
        dest.writeString(cover);
        dest.writeTypedList(artists);
        dest.writeStringArray(audioModes);
        dest.writeInt(numberOfTracks);
        dest.writeInt(numberOfVideos);
        dest.writeByte((byte) (isFavoriteTrack ? 1 : 0));
        dest.writeString(picture);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Artist getArtist() {
        return artist;
    }

    public Album getAlbum() {
        return album;
    }

    public void setArtist(Artist artist) {
        this.artist = artist;
    }

    public String getCover() {
        return cover;
    }

    /**
     * Returns the live list, so changes made by a caller affect this item.
     */
    public ArrayList<Artist> getArtists() {
        return artists;
    }

    public int getNumberOfTracks() {
        return numberOfTracks;
    }

    public void setAudioQuality(String audioQuality) {
        this.audioQuality = audioQuality;
    }

    public boolean isFavoriteTrack() {
        return isFavoriteTrack;
    }

    public void setFavoriteTrack(boolean favoriteTrack) {
        isFavoriteTrack = favoriteTrack;
    }

    public int getNumberOfVideos() {
        return numberOfVideos;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the array itself, not a copy.
     */
    public String[] getAudioModes() {
        return audioModes;
    }
    public void setAudioModes(String[] audioModes) {
        this.audioModes = audioModes;
    }

    /**
     * This count is lost when the item passes through a Parcel.
     */
    public void setFavCnt(int i) {
        this.favCnt = i;
    }
    public int getFavCnt() {
        return favCnt;
    }

    public void setAlbum(Album album) {
        this.album = album;
    }

}
