/*
 * Describes one selectable mode entry: a name, a path, an image, flags for which content kinds it
 * offers, and a selected state that can change. The two constructors fill different sets of flags,
 * so the flags from the other set stay false.
 */
package com.renmeren.rosetidal.network.data;

public class ModeItem {
    private String name, path,image;
    private boolean isSelected;
    private boolean hasPlaylists, hasArtists, hasAlbums, hasTracks, hasVideos, hasPlaylistsByTidal;

    /**
     * Sets the four catalogue flags. hasVideos and hasPlaylistsByTidal stay false, and image stays
     * null.
     */
    public ModeItem(String name, String path, boolean hasPlaylists, boolean hasArtists, boolean hasAlbums, boolean hasTracks) {
        this.name = name;
        this.path = path;
        this.hasPlaylists = hasPlaylists;
        this.hasArtists = hasArtists;
        this.hasAlbums = hasAlbums;
        this.hasTracks = hasTracks;
    }

    /**
     * Sets only the two flags given. hasPlaylists, hasArtists, hasAlbums and hasTracks stay false.
     */
    public ModeItem(String name, String path, boolean hasPlaylistsByTidal, boolean hasVideos) {
        this.name = name;
        this.path = path;
        this.hasPlaylistsByTidal = hasPlaylistsByTidal;
        this.hasVideos = hasVideos;
    }


    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    /**
     * No constructor or setter here assigns image, so it is null for objects built by either
     * constructor.
     */
    public String getImage() {
        return image;
    }

    public boolean isHasPlaylistsByTidal() {
        return hasPlaylistsByTidal;
    }

    public boolean isHasPlaylists() {
        return hasPlaylists;
    }

    public boolean isHasArtists() {
        return hasArtists;
    }

    public boolean isHasAlbums() {
        return hasAlbums;
    }

    public boolean isHasTracks() {
        return hasTracks;
    }

    public boolean isHasVideos() {
        return hasVideos;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * This is the only setter, so every other field is fixed once the object is constructed.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
