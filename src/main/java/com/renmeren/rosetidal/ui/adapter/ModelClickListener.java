/*
 * Callbacks a caller implements to react to a view-all request or to a chosen playlist, album or
 * track.
 */
package com.renmeren.rosetidal.ui.adapter;

import com.renmeren.rosetidal.network.data.TidalModeItem;
import com.renmeren.rosetidal.network.data.TidalPlaylistResponse;
import com.renmeren.rosetidal.network.data.TrackInfoData;

public interface  ModelClickListener {
    public void onViewAll(TidalModeItem item);
    public void onPlaylist(TidalPlaylistResponse playlist);
    public void onAlbum(TrackInfoData item);
    public void onTrack(TrackInfoData item);
}
