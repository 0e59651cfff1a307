/*
 * Lists a user's Tidal collection of artists, tracks, albums, videos or playlists held in one mode
 * item. The row count comes from the section that matches the item's model type. Artist rows reuse
 * the parent adapter's holder. Every other type gets a track-row holder whose "more" button
 * records the row in mPosition, writes a temporary data file, and starts the group option screen
 * with the row's path, group id, favorite state and counts. isTrackList and getTotalNumberOfTrack
 * both read mPosition, so they describe the row last opened through that button.
 */
package com.renmeren.rosetidal.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.common.RoseApp;
import com.renmeren.rosetidal.common.SharedPrefManager;
import com.renmeren.rosetidal.network.data.TidalItems;
import com.renmeren.rosetidal.network.data.TidalModeItem;
import com.renmeren.rosetidal.network.data.TidalPlayListItems;
import com.renmeren.rosetidal.network.data.TrackResponse;
import com.renmeren.rosetidal.ui.activity.MusicGroupOptionActivity;
import com.renmeren.rosetidal.utils.Utils;

import java.util.ArrayList;

public class TidalUserListItemAdapter extends TidalListItemAdapter {
    /**
     * Row whose "more" button was tapped last. isTrackList and getTotalNumberOfTrack index the
     * current section with it, so it must be set before either of them is called.
     */
    private int mPosition;
    onQueueListener queueListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        // Artist lists keep the parent's holder and layout. Tracks, albums, videos and playlists
        // share the row_track_item layout, which has the "more" button.
        switch (getItem().getModelType()) {
            case ARTIST:
                viewHolder = super.onCreateViewHolder(parent,viewType);
                break;
            default :
                View view = LayoutInflater.from(mContext).inflate(R.layout.row_track_item, parent, false);
                viewHolder = new TidalUserViewHolder(view);
                break;
        }
        return viewHolder;
    }

    public TidalUserListItemAdapter(Context context, onItemClickListener listener) {
        super(context, listener);
    }

    public void setQueueListener(onQueueListener queueListener) {
        this.queueListener = queueListener;
    }

    @Override
    public int getItemCount() {

        // Albums are read from the track section, just like tracks, so both types count the same
        // list. With no item, or with a type not listed here, the list is empty.
        if(mItem != null) {
            TidalModeItem.TYPE model = mItem.getModelType();
            switch (model) {
                case ARTIST:
                    return mItem.getArtists().getData().size();
                case TRACK:
                case ALBUM:
                    return mItem.getTrack().getData().size();
                case VIDEO:
                    return mItem.getVideo().getData().size();
                case PLAYLIST:
                    return mItem.getPlaylist().getData().size();
                default:
                    break;
            }
        }

        return 0;
    }

    /**
     * Returns the number of items the option screen will list for the row at mPosition. For an
     * album, isTrackList picks its track count, or its tracks and videos, which its "items" path
     * lists; a playlist counts its tracks and its videos. Other types return 1, because the screen
     * then gets a one-item list.
     */
    public int getTotalNumberOfTrack(boolean isTrackList) {
        int totalTrack = 1;
        switch (mItem.getModelType()) {
            case ALBUM:
                TidalItems album = mItem.getTrack().getData().get(mPosition);
                totalTrack = isTrackList ? album.getNumberOfTracks() :
                        album.getNumberOfTracks() + album.getNumberOfVideos();
                break;
            case PLAYLIST:
                TidalPlayListItems playlist = mItem.getPlaylist().getData().get(mPosition);
                totalTrack = playlist.getNumberOfTracks() + playlist.getNumberOfVideos();
                break;
            default:
                break;
        }
        return totalTrack;
    }

    public boolean isTrackList() {
        // Tracks and unlisted types count as track lists. Albums and playlists count only when
        // they hold no videos; for example, an album with 12 tracks and 1 video gives false.
        // Artists and videos are never track lists.
        boolean isTrack = true;
        switch (mItem.getModelType()) {
            case ARTIST:
                isTrack = false;
                break;
            case ALBUM:
                isTrack = mItem.getTrack().getData().get(mPosition).getNumberOfVideos() == 0;
                break;
            case PLAYLIST:
                isTrack = mItem.getPlaylist().getData().get(mPosition).getNumberOfVideos() == 0;
                break;
            case VIDEO:
                isTrack = false;
                break;
            default:
                break;
        }
        return isTrack;
    }

    private class TidalUserViewHolder extends TidalListItemAdapter.TidalViewHolder {

        public TidalUserViewHolder(View itemView) {
            // The parent holder gets the default orientation. This holder is created only
            // for non-ARTIST lists.
            super(itemView, ORIENTATION_DEFAULT);

            // A row without a "more" button gets neither the click handler nor the focus listener.
            if(rlMore != null) {
                rlMore.setVisibility(View.VISIBLE);
                rlMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition gives -1 while the row is being laid out or removed,
                        // and the click is ignored in that case.
                        mPosition = getAdapterPosition();
                        if (mPosition >= 0) {
                            // The current time in milliseconds names the temporary file, which the
                            // option screen receives under "tidal_file".
                            String tmpFilePath = String.valueOf(System.currentTimeMillis());
                            Utils.makeFileCheck(tmpFilePath);

                            TrackResponse response = new TrackResponse();
                            ArrayList<TidalItems> rootItem = new ArrayList<>();
                            response.setItems(rootItem);
                            // The file is written while the item list is still empty. If writing
                            // fails, no screen opens, although mPosition already holds the tapped
                            // row.
                            if(Utils.writeMusicDataFile(tmpFilePath, response)) {
                                String groupId = Utils.setGropupID(mItem, mPosition);
                                boolean isFavorite = RoseApp.isFavorite(mItem.getModelType(), groupId);
                                // Album and playlist rows pass the whole list item. Video and
                                // track rows replace it below with a one-item "tracks" item.
                                TidalModeItem playModeItem = TidalUserListItemAdapter.this.mItem;
                                boolean isTrack = isTrackList();

                                String type = null;
                                switch (mItem.getModelType()) {
                                    case VIDEO:
                                        // The video is wrapped as a TidalItems, so the option
                                        // screen gets it as a one-entry track list.
                                        rootItem.add(new TidalItems(mItem.getVideo().getData().get(mPosition)));
                                        response.setItems(rootItem);
                                        playModeItem = new TidalModeItem("tracks", response, null, null);
                                        playModeItem.setTrack(response);
                                        break;
                                    case ALBUM:
                                        // An album with no videos is opened by its "tracks" path;
                                        // otherwise it is opened by its "items" path. Both paths
                                        // are built from the album id.
                                        type = isTrack ? Utils.setTidalPath("albums", String.valueOf(mItem.getTrack().getData().get(mPosition).getId()), "tracks") :
                                                Utils.setTidalPath("albums", String.valueOf(mItem.getTrack().getData().get(mPosition).getId()), "items");
                                        break;
                                    case PLAYLIST:
                                        type = Utils.setTidalPath("playlists", mItem.getPlaylist().getData().get(mPosition).getUuid(), "items");
                                        break;
                                    default:
                                        // Track rows, and any type not named above, wrap the
                                        // tapped track alone. In this case type stays null, as it
                                        // does for videos.
                                        rootItem.add(mItem.getTrack().getData().get(mPosition));
                                        response.setItems(rootItem);
                                        playModeItem = new TidalModeItem("tracks", response, null, null);
                                        playModeItem.setTrack(response);
                                        break;
                                }

                                Intent intent = new Intent(mContext, MusicGroupOptionActivity.class);
                                intent.putExtra("tidal_item_is_favorite", isFavorite);
                                // Only playlists carry the user-mode flag. It is true when the
                                // creator's id equals the stored user id; for example, creator 42
                                // with stored id 42 gives true.
                                if(mItem.getModelType() == TidalModeItem.TYPE.PLAYLIST) {
                                    intent.putExtra("tidal_item_is_user_mode",
                                            mItem.getPlaylist().getData().get(mPosition).getCreator().getId() != SharedPrefManager.getUserId(mContext) ? false : true);
                                }
                                intent.putExtra("tidal_item_is_select_path", type);
                                intent.putExtra("tidal_groupid", groupId);
                                intent.putExtra("tidal_file", tmpFilePath);
                                intent.putExtra("tidal_position", mPosition);
                                intent.putExtra("tidal_play_mode_Item", playModeItem);
                                // The count uses the same isTrack flag as the path above, so an
                                // album with no videos counts only its tracks.
                                intent.putExtra("tidal_total_index", getTotalNumberOfTrack(isTrack));
                                intent.putExtra("tidal_total_type", mItem.getModelType());
                                intent.putExtra("tidal_track_list", isTrack);
                                mContext.startActivity(intent);
                            }
                        }
                    }
                });

                itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Losing focus stores -1, so the item does not keep a row that no longer
                        // has focus. Types outside the five listed leave the stored position
                        // untouched.
                        int pos = hasFocus ? getAdapterPosition() : -1;
                        switch (mItem.getModelType()) {
                            case ARTIST:
                            case TRACK:
                            case ALBUM:
                            case VIDEO:
                            case PLAYLIST:
                                mItem.setFocusPosition(pos);
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        }
    }

    public interface onQueueListener{
        void getQueue(int position, int arrayContentType);
    }
}
