/*
 * Wraps one Tidal entry under a TYPE tag that tells which payload slot is filled: a track
 * response, a playlist response, videos, artists, a mix or a single artist. Each constructor fills
 * the slot for one kind and either takes the tag or derives it, and getModelString turns the tag
 * into a section heading. Instances cross component boundaries as a Parcelable. Only the tag, the
 * track, playlist, video and artists payloads, the path and the title travel. After unparcelling,
 * artist, mix, isUserMode and focusPosition fall back to their field defaults.
 */
package com.renmeren.rosetidal.network.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.renmeren.rosetidal.network.data.rosemember.RoseMemberPlayListItem;

import java.util.ArrayList;

/*
 * This class is for Tidal data model classification
 */
public class TidalModeItem implements Parcelable {

    /**
     * Defaults to TRACK for any constructor that leaves it unset, such as the no-argument one and
     * the RoseMember one before its assignment.
     */
    TYPE modelType = TYPE.TRACK;
    TrackResponse track;
    TidalPlaylistResponse playlist;
    TidalVideoResponse video;
    TidalArtistResponse artists;
    String path;
    Artist artist;
    TidalMyMixDataResponse mix;
    boolean isUserMode;
    String title;
    /**
     * Stays -1 until setFocusPosition is called. It is also -1 after unparcelling, because
     * writeToParcel does not write it.
     */
    int focusPosition = -1;

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or moving a field on one
     * side only would misread every value after it.
     */
    protected TidalModeItem(Parcel in) {
        modelType = (TYPE) in.readSerializable();
        track = in.readParcelable(TrackResponse.class.getClassLoader());
        playlist = in.readParcelable(TidalPlaylistResponse.class.getClassLoader());
        video = in.readParcelable(TidalVideoResponse.class.getClassLoader());
        artists = in.readParcelable(TidalArtistResponse.class.getClassLoader());
        path = in.readString();
        title = in.readString();
    }

    public static final Creator<TidalModeItem> CREATOR = new Creator<TidalModeItem>() {
        @Override
        public TidalModeItem createFromParcel(Parcel in) {
            return new TidalModeItem(in);
        }

        @Override
        public TidalModeItem[] newArray(int size) {
            return new TidalModeItem[size];
        }
    };

    public TidalModeItem(){

    }

    /**
     * Copies only the tag, track and playlist, and leaves video, artists, path, title and the rest
     * at their defaults. The playlist goes through the TidalPlaylistResponse copy constructor,
     * which returns an empty but non-null response when the source has no playlist.
     */
    public TidalModeItem(TidalModeItem tidalModeItem){
        this.modelType = tidalModeItem.getModelType();
        this.track = new TrackResponse(tidalModeItem.track);
        this.playlist = new TidalPlaylistResponse(tidalModeItem.playlist);
    }

    /**
     * The caller supplies the tag, so this artists payload can be labelled with any TYPE. track,
     * playlist and video are cleared explicitly.
     */
    public TidalModeItem(TidalArtistResponse artists, TYPE modelType, String path) {
        this.modelType = modelType;
        this.track = null;
        this.playlist = null;
        this.video = null;
        this.artists = artists;
        this.path = path;
    }

    public TidalModeItem(TidalVideoResponse video, TYPE modelType, String path) {
        this.modelType = modelType;
        this.track = null;
        this.playlist = null;
        this.video = video;
        this.artists = null;
        this.path = path;
    }

    /**
     * Works like the constructor above but fixes the tag to VIDEO. artists is not assigned here
     * and keeps its null default.
     */
    public TidalModeItem(TidalVideoResponse video, String path) {
        this.modelType = TYPE.VIDEO;
        this.track = null;
        this.playlist = null;
        this.video = video;
        this.path = path;
    }

    /**
     * Sets only mix and the tag. Every other payload, path and title stay null.
     */
    public TidalModeItem(TidalMyMixDataResponse mix, TYPE modelType) {
        this.mix = mix;
        this.modelType = modelType;
    }

    // The mode string selects the model type; unknown values keep TRACK
    public TidalModeItem(String mode, TrackResponse track, TidalPlaylistResponse playlist, String path){
        // A switch on a String compares with equals, and a null mode throws NullPointerException
        // before any field is set. For example, "albums" gives ALBUM and "more_artist" gives
        // ARTIST_ALBUM.
        switch (mode)
        {
            case "go_tracks":
                modelType = TYPE.GOTO_TRACK;
                break;
            case "go_to_album_tracks":
                modelType = TYPE.GOTO_ALBUM_TRACK;
                break;
            case "playlists":
                this.modelType = TYPE.PLAYLIST;
                break;
            case "albums":
                this.modelType = TYPE.ALBUM;
                break;
            case "more_artist":
                this.modelType = TYPE.ARTIST_ALBUM;
                break;
        }
        this.track = track;
        this.playlist = playlist;
        this.video = null;
        this.path = path;
    }

    /**
     * Wraps one member playlist in a single-item TidalPlaylistResponse. Its client key becomes the
     * uuid, and only uuid, title, image and the track count (which the playlist screen loads) are
     * copied.
     */
    public TidalModeItem(RoseMemberPlayListItem playlistItem, TYPE type)
    {
        // Fields are assigned directly, which works because TidalPlayListItems is in the same
        // package. Fields not set here, such as numberOfVideos and favCnt, stay 0.
        TidalPlayListItems items = new TidalPlayListItems();
        items.uuid = playlistItem.getClientKey();
        items.title = playlistItem.getTitle();
        items.image = playlistItem.getThumbnail();
        items.numberOfTracks = playlistItem.getTrackCount();
        this.modelType = type;

        TidalPlaylistResponse playlistResponse = new TidalPlaylistResponse();
        ArrayList<TidalPlayListItems> arrayList = new ArrayList<TidalPlayListItems>();
        arrayList.add(items);

        playlistResponse.setData(arrayList);
        // track, video and path stay null, so only getPlaylist carries data for an item built this
        // way.
        this.playlist = playlistResponse;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeSerializable stores the enum through Java serialization, which restores it by
        // constant name. A null payload is written as a null marker and is read back as null.
        dest.writeSerializable(this.modelType);
        dest.writeParcelable(this.track, flags);
        dest.writeParcelable(this.playlist, flags);
        dest.writeParcelable(this.video, flags);
        dest.writeParcelable(this.artists, flags);
        dest.writeString(this.path);
        dest.writeString(this.title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public int getFocusPosition() {
        return focusPosition;
    }

    public void setFocusPosition(int focusPosition) {
        this.focusPosition = focusPosition;
    }

    public enum TYPE{
        TRACK, ALBUM, GOTO_ALBUM_TRACK, PLAYLIST, VIDEO, VIDEO_VERTICAL, ARTIST, ARTIST_VIDEO, RELATE_ARTIST, ARTIST_ALBUM, GOTO_TRACK, MIX, VIDEO_MIX;
    }

    public TYPE getModelType() {
        return modelType;
    }

    public void setModelType(TYPE modelType) {
        this.modelType = modelType;
    }

    public void setArtist(Artist artist) {
        this.artist = artist;
    }

    public Artist getArtist() {
        return artist;
    }

    public TrackResponse getTrack() {
        return track;
    }

    public void setTrack(TrackResponse track) {
        this.track = track;
    }

    public TidalPlaylistResponse getPlaylist() {
        return playlist;
    }

    public TidalVideoResponse getVideo() {
        return video;
    }

    public TidalArtistResponse getArtists() {
        return artists;
    }

    public TidalMyMixDataResponse getMix() {
        return mix;
    }

    public boolean isUserMode() {
        return isUserMode;
    }

    public void setUserMode(boolean userMode) {
        isUserMode = userMode;
    }

    public String getModelString(){
        String ret = "";
        // A null modelType makes this switch throw NullPointerException. VIDEO_VERTICAL, MIX and
        // VIDEO_MIX reach the default and return an empty label.
        switch (modelType){
            case TRACK:
                ret = "Tracks";
                break;
            case ALBUM:
                ret = "Albums";
                break;
            case PLAYLIST:
                ret = "PlayLists";
                break;
            case VIDEO:
                ret = "Music Videos";
                break;
            case ARTIST:
                ret = "Artists";
                break;
            case ARTIST_VIDEO:
                ret = "Videos";
                break;
            case RELATE_ARTIST:
                ret = "Releated Artists";
                break;
            case ARTIST_ALBUM:
                ret = "album";
                break;
            case GOTO_TRACK:
            // Both go-to types share one heading.
            case GOTO_ALBUM_TRACK:
                ret = "Top Track";
                break;
            default:
                ret = "";
        }
        return ret;
    }


}
