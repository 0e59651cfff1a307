/*
 * Groups search results by kind: tracks, albums, playlists, artists and videos, each in its own
 * response object, on top of the inherited code and status. Albums use the same TrackResponse type
 * as tracks.
 */
package com.renmeren.rosetidal.network.data;

public class SearchTrackResponse extends NetworkStats{
    TrackResponse tracks;
    TrackResponse albums;
    TidalPlaylistResponse playlists;
    TidalArtistResponse artists;
    TidalVideoResponse videos;

    public TrackResponse getTracks() {
        return tracks;
    }

    public TrackResponse getAlbums() {
        return albums;
    }

    public TidalPlaylistResponse getPlaylists() {return playlists;}

    public TidalVideoResponse getVideos() {
        return videos;
    }

    public TidalArtistResponse getArtists() {
        return artists;
    }
}
