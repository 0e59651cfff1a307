/*
 * Shows one TidalModeItem as a RecyclerView list. The row layout and view holder are picked from
 * the adapter's orientation and the item's model type, and each row is then filled from the item's
 * track, video, playlist or artist response. Callers set the orientation and mode flags and then
 * pass the item through setData. onCreateViewHolder, getItemCount and every holder read mItem and
 * these fields directly, so the item must be set before the list is laid out. Row clicks go to the
 * onItemClickListener by type, except artist rows, which open TidalGotoActivity themselves. The
 * more button writes the shown tracks to a file and opens MusicOptionActivity with that file's
 * name, and focus on track rows is stored back into the item.
 */
package com.renmeren.rosetidal.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.common.RoseApp;
import com.renmeren.rosetidal.network.data.Artist;
import com.renmeren.rosetidal.network.data.TidalArtistResponse;
import com.renmeren.rosetidal.network.data.TidalItems;
import com.renmeren.rosetidal.network.data.TidalModeItem;
import com.renmeren.rosetidal.network.data.TidalPlayListItems;
import com.renmeren.rosetidal.network.data.TidalPlaylistResponse;
import com.renmeren.rosetidal.network.data.TidalVideoItems;
import com.renmeren.rosetidal.network.data.TidalVideoResponse;
import com.renmeren.rosetidal.network.data.TrackResponse;
import com.renmeren.rosetidal.ui.activity.MusicOptionActivity;
import com.renmeren.rosetidal.ui.activity.TidalGotoActivity;
import com.renmeren.rosetidal.utils.Utils;
import com.renmeren.rosetidal.utils.UtilsKt;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * Extends the raw RecyclerView.Adapter type, so holders arrive untyped in onBindViewHolder and are
 * cast there. Every holder this adapter creates is a TidalViewHolder or one of its two subclasses,
 * which keeps that cast valid.
 */
public class TidalListItemAdapter extends RecyclerView.Adapter {
    /**
     * Means no orientation was set. Because -1 differs from RecyclerView.HORIZONTAL (0) and
     * VERTICAL (1), it selects a third branch in onCreateViewHolder, getItemCount, the holder
     * constructor and getImageSize.
     */
    public static final int ORIENTATION_DEFAULT = -1;
    private String TAG = "TidalListItemAdapter";
    protected Context mContext;
    /**
     * Receives row clicks for every type. When it is null the row click handler returns before its
     * switch, so even artist rows do nothing.
     */
    public onItemClickListener mListener;
    /**
     * The single item whose type and response drive layout choice, row count and binding. Only
     * getItemCount checks it for null; the other readers assume it is set.
     */
    protected TidalModeItem mItem;
    /**
     * In vertical orientation, picks the search track layout and leaves the artist label width
     * untouched. In non-horizontal binding, it also hides the more button on ALBUM rows.
     */
    private boolean isSearchMode;
    /**
     * Only used for horizontal rows that are neither videos nor artists, where it swaps in the
     * view-all layout.
     */
    private boolean mIsViewAllMode;
    /**
     * Hides the hi-res badge on track rows. For GOTO_ALBUM_TRACK it also replaces the thumbnail
     * with a track number.
     */
    private boolean mIsAlbumMode;
    /**
     * Read when holders are created and bound, so it should be set before setData triggers a
     * layout.
     */
    private int orientation = ORIENTATION_DEFAULT;

    /**
     * Forces the more button visible on non-horizontal track rows and on playlist rows, and is
     * forwarded to MusicOptionActivity as "tidal_item_is_user_mode".
     */
    public boolean IsUserMode; // 유저 페이지인지 판단(user mode)
    /**
     * Forwarded unchanged to MusicOptionActivity as "tidal_groupid" when the more button is
     * pressed.
     */
    public String mGroupId;



    /**
     * Each callback gets the whole item plus the adapter position, so the receiver picks the
     * element out of the item's response itself.
     */
    public interface onItemClickListener {
        void onItemClick(TidalModeItem item, int position);
        void onAlbumItemClick(TidalModeItem item, int position);
        void onVideoClick(TidalModeItem item, int position);
        void onPlayListItemClick(TidalModeItem item, int position);
    }

    public TidalListItemAdapter(Context context, onItemClickListener listener) {
        mContext = context;
        mListener = listener;
    }

    public void setPlayMode(boolean mode)

    {

    }

    public void setUserMode(boolean mode)
    {
        IsUserMode = mode;
    }

    public void setGroupId(String groupId)
    {
        mGroupId = groupId;
    }

    /**
     * Ignores viewType: all rows of one adapter share one layout, chosen from orientation and
     * mItem's type. Artist and video layouts return their own holder subclasses, and every other
     * branch falls through to a plain TidalViewHolder at the end.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        switch (orientation) {
            // Vertical lists give artists their own holder. Every other type, videos included,
            // gets a track row, which is why onBindViewHolder binds vertical videos through the
            // plain holder.
            case RecyclerView.VERTICAL:
                switch (mItem.getModelType()) {
                    case ARTIST:
                        view = LayoutInflater.from(mContext).inflate(R.layout.row_vertical_artist_item, parent, false);
                        return new TidalArtistViewHolder(view);
                    default:
                        if (isSearchMode) {
                            view = LayoutInflater.from(mContext).inflate(R.layout.row_track_search_item, parent, false);
                        } else {
                            view = LayoutInflater.from(mContext).inflate(R.layout.row_track_item, parent, false);
                        }
                        break;
                }
                break;
            // Horizontal lists give videos a grid holder and artists a view-all artist holder.
            // Tracks, albums and playlists get a horizontal card whose layout depends on view-all
            // mode.
            case RecyclerView.HORIZONTAL:
                switch (mItem.getModelType()) {
                    case VIDEO:
                    case ARTIST_VIDEO:
                    case VIDEO_VERTICAL:
                        view = LayoutInflater.from(mContext).inflate(R.layout.row_video_grid_item, parent, false);
                        return new TidalVideoViewHolder(view, orientation);
                    case ARTIST:
                    case RELATE_ARTIST:
                        view = LayoutInflater.from(mContext).inflate(R.layout.row_view_all_artist_item, parent, false);
                        return new TidalArtistViewHolder(view);
                    default:
                        if (mIsViewAllMode) {
                            view = LayoutInflater.from(mContext).inflate(R.layout.row_view_all_horizontal_item, parent, false);
                        } else {
                            view = LayoutInflater.from(mContext).inflate(R.layout.row_horizontal_item, parent, false);
                        }
                        break;
                }
                break;
            // Without an orientation, tracks use the track row and videos and artists their own
            // holders. Any remaining type, such as ALBUM or PLAYLIST, uses the group layout.
            case ORIENTATION_DEFAULT:
                switch (mItem.getModelType()) {
                    case TRACK:
                    case GOTO_TRACK:
                    case GOTO_ALBUM_TRACK:
                        view = LayoutInflater.from(mContext).inflate(R.layout.row_track_item, parent, false);
                        break;
                    case VIDEO:
                    case ARTIST_VIDEO:
                    case VIDEO_VERTICAL:
                        view = LayoutInflater.from(mContext).inflate(R.layout.row_video_item, parent, false);
                        return new TidalVideoViewHolder(view, orientation);
                    case ARTIST:
                    case RELATE_ARTIST:
                        view = LayoutInflater.from(mContext).inflate(R.layout.row_artist_item, parent, false);
                        return new TidalArtistViewHolder(view);
                    default:
                        view = LayoutInflater.from(mContext).inflate(R.layout.row_group_item, parent, false);
                }
                break;
        }
        // The orientation is passed on so the holder can choose its placeholder image and artist
        // label width.
        return new TidalViewHolder(view, orientation);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Text colors are reset first because holders are recycled, and the track update greys out
        // rows that are not stream-ready. Without this reset, a reused row would stay grey.
        TidalViewHolder vh = (TidalViewHolder) holder;
        if(vh.title != null)
        {
            vh.title.setTextColor(mContext.getResources().getColor(R.color.color_White));
        }

        if(vh.artistNm != null)
        {
            vh.artistNm.setTextColor(mContext.getResources().getColor(R.color.tv_sub_title));
        }

        // Artist holders always bind from getArtists, whatever the item's type. For other holders,
        // a type not listed in the switch below leaves the row unbound.
        if (holder instanceof TidalArtistViewHolder) {
            TidalArtistViewHolder viewHolder = (TidalArtistViewHolder) holder;
            viewHolder.update(mItem.getArtists());
        } else {
            switch (mItem.getModelType()) {
                case TRACK:
                case GOTO_TRACK:
                case ALBUM:
                case ARTIST_ALBUM:
                case GOTO_ALBUM_TRACK:
                    vh.update(mContext, mItem.getModelType(), mItem.getTrack());
                    break;
                case VIDEO:
                case ARTIST_VIDEO:
                case VIDEO_VERTICAL:
                    // Vertical video rows were created as plain TidalViewHolders, so only the
                    // other orientations may be cast to TidalVideoViewHolder, which adds the
                    // duration.
                    if(orientation == RecyclerView.VERTICAL){
                        vh.update(mContext, mItem.getVideo());
                    } else{
                        TidalVideoViewHolder viewHolder = (TidalVideoViewHolder) holder;
                        viewHolder.updateVideo(mContext, mItem.getVideo());
                    }
                    break;
                case PLAYLIST:
                    vh.update(mContext, mItem.getPlaylist());
                    break;
            }
        }
    }

    /**
     * Replaces the item but only notifies when isClear is true. With false, the list keeps the old
     * row count and contents until some later notify call.
     */
    public void setData(TidalModeItem item, boolean isClear) {
        mItem = item;
        if (isClear) {
            notifyDataSetChanged();
        }
    }

    public void setData(TidalModeItem item) {
        mItem = item;
        notifyDataSetChanged();
    }

    /**
     * This setter and the mode setters below only store a flag. None of them refreshes the list,
     * so each affects only holders created or bound afterwards.
     */
    public void setSearchMode(boolean isSearch) {
        isSearchMode = isSearch;
    }

    public void setViewAllMode(boolean isViewAll) {
        mIsViewAllMode = isViewAll;
    }


    /**
     * onCreateViewHolder and the holder constructor read this value, so changing it after rows
     * exist leaves those rows with their old layout.
     */
    public void setOrientation(int ori)
    {
        orientation = ori;
    }

    public void setAlbumMode(boolean isAlbumMode) {
        mIsAlbumMode = isAlbumMode;
    }

    public int getOrientation()
    {
        return orientation;
    }

    public TidalModeItem getItem()
    {
        return mItem;
    }

    /**
     * In default orientation, lists are capped as previews: tracks at 5, and albums, videos,
     * artists and playlists at 10. For example, 23 tracks give 5 rows. With an explicit
     * orientation the whole list is counted. Types without a case, such as VIDEO_VERTICAL in
     * default orientation, count as 0.
     */
    @Override
    public int getItemCount() {
        int itemCnt = 0;
        if (mItem != null) {

            if(orientation == ORIENTATION_DEFAULT) {
                switch (mItem.getModelType()) {
                    case GOTO_TRACK:
                    case TRACK:
                        itemCnt = (mItem.getTrack().getData().size());
                        if (itemCnt > 5) {
                            itemCnt = 5;
                        }
                        break;
                    // Albums are counted from the track response, the same response the track
                    // update binds album rows from.
                    case ALBUM:
                    case ARTIST_ALBUM:
                        itemCnt = (mItem.getTrack().getData().size());
                        if (itemCnt > 10) {
                            itemCnt = 10;
                        }
                        break;
                    case VIDEO:
                    case ARTIST_VIDEO:
                        itemCnt = (mItem.getVideo().getData().size());
                        if (itemCnt > 10) {
                            itemCnt = 10;
                        }
                        break;
                    case ARTIST:
                    case RELATE_ARTIST:
                        itemCnt = (mItem.getArtists().getData().size());
                        if (itemCnt > 10) {
                            itemCnt = 10;
                        }
                        break;
                    case PLAYLIST:
                        itemCnt = (mItem.getPlaylist().getData().size());
                        if (itemCnt > 10) {
                            itemCnt = 10;
                        }
                        break;
                    // Album track lists are never capped, even in default orientation.
                    case GOTO_ALBUM_TRACK:
                        itemCnt = (mItem.getTrack().getData().size());
                        break;
                }
            }
            else {

                switch (mItem.getModelType()) {
                    case GOTO_TRACK:
                    case TRACK:
                        itemCnt = (mItem.getTrack().getData().size());
                        break;
                    case ALBUM:
                    case ARTIST_ALBUM:
                        itemCnt = (mItem.getTrack().getData().size());
                        break;
                    case VIDEO:
                    case ARTIST_VIDEO:
                    case VIDEO_VERTICAL:
                        itemCnt = (mItem.getVideo().getData().size());
                        break;
                    case ARTIST:
                    case RELATE_ARTIST:
                        itemCnt = (mItem.getArtists().getData().size());
                        break;
                    case PLAYLIST:
                        itemCnt = (mItem.getPlaylist().getData().size());
                        break;
                    case GOTO_ALBUM_TRACK:
                        itemCnt = (mItem.getTrack().getData().size());
                }
            }
        }
        return itemCnt;
    }

    /**
     * Inner class, so every holder reads the adapter's live mItem and mode flags. Views are looked
     * up by id, and any of them is null when the inflated layout lacks that id; rlMore, tvCnt and
     * ivAdult are checked before use.
     */
    protected class TidalViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv;
        public ImageView ivAudioQuality;
        public TextView title;
        public TextView artistNm;
        /**
         * Placeholder for failed loads. It switches to the 340 variant for horizontal rows and for
         * default-orientation album and playlist rows.
         */
        protected int defaultImage = R.drawable.tidal_default_70;
        /**
         * Shadows the adapter's orientation. Artist holders always pass ORIENTATION_DEFAULT here,
         * whatever the adapter uses.
         */
        private int orientation;
        protected RelativeLayout rlMore;
        private ImageView ivAdult;
        public TextView tvCnt;

        public TidalViewHolder(View view, int orientation) {
            super(view);
            this.orientation = orientation;
            rlMore = view.findViewById(R.id.rl_more);
            iv = view.findViewById(R.id.iv_thumbnail);
            ivAudioQuality = view.findViewById(R.id.iv_audio_quality);
            title = view.findViewById(R.id.tv_title);
            artistNm = view.findViewById(R.id.tv_artist);
            tvCnt = view.findViewById(R.id.tv_cnt);
            ivAdult = view.findViewById(R.id.iv_adult);
            // With a D-pad, moving right from a row moves focus to the iv_queue view.
            view.setNextFocusRightId(R.id.iv_queue);

            if (orientation != ORIENTATION_DEFAULT) {
                switch (orientation) {
                    case RecyclerView.HORIZONTAL:
						defaultImage = R.drawable.tidal_default_340;
                        break;
                    case RecyclerView.VERTICAL:
                        // The artist label is narrowed only outside search mode, so search rows
                        // keep the layout's width.
                        if(!isSearchMode)
                            artistNm.setWidth(Utils.getDimension(R.dimen.album_list_artist_width));
                        break;
                }
            }
            else
            {
                // Reads mItem's type during construction, so the item must already be set when
                // holders are created.
                switch (mItem.getModelType())
                {
                    case TRACK:
                        artistNm.setWidth(Utils.getDimension(R.dimen.px_225));
                        break;
                    case PLAYLIST:
                    case ALBUM:
                        defaultImage = R.drawable.tidal_default_340;
                        break;
                    case GOTO_ALBUM_TRACK:
                        artistNm.setWidth(Utils.getDimension(R.dimen.px_225));
                        break;
                    default:
                        break;
                }
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns NO_POSITION (-1) while a row is being removed or
                    // rebound, so negative positions are dropped.
                    int pos = getAdapterPosition();
                    if (mListener == null || pos < 0)
                        return;
                    switch (mItem.getModelType()) {
                        case GOTO_ALBUM_TRACK:
                        case GOTO_TRACK:
                        case TRACK:
                            mListener.onItemClick(mItem, pos);
                            break;
                        case ALBUM:
                        case ARTIST_ALBUM:
                            mListener.onAlbumItemClick(mItem, pos);
                            break;
                        case VIDEO:
                        case ARTIST_VIDEO:
                        case VIDEO_VERTICAL:
                            mListener.onVideoClick(mItem, pos);
                            break;
                        case PLAYLIST:
                            mListener.onPlayListItemClick(mItem, pos);
                            break;
                        // Artist rows bypass the listener: the tapped artist is wrapped in a
                        // TidalItems and TidalGotoActivity is started with GOTO_ARTIST.
                        case RELATE_ARTIST:
                        case ARTIST:
                            Artist artist = mItem.getArtists().getData().get(pos);
                            TidalItems receiveTidalItem = new TidalItems();
                            receiveTidalItem.setArtist(artist);
                            Intent intent = new Intent(mContext, TidalGotoActivity.class);
                            intent.putExtra(TidalGotoActivity.TIDAL_ITEM, receiveTidalItem);
                            intent.putExtra(TidalGotoActivity.GOTO_TYPE, TidalGotoActivity.GoToType.GOTO_ARTIST);
                            mContext.startActivity(intent);
                            break;
                    }
                }
            });

            if (rlMore != null) {
                rlMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = getAdapterPosition();
                        if (pos < 0)
                            return;

                        // The current time in milliseconds gives each click a fresh file name,
                        // which is later passed to MusicOptionActivity as "tidal_file".
                        String file = String.valueOf(System.currentTimeMillis());

                        Utils.makeFileCheck(file);

                        TrackResponse tmpResponse = new TrackResponse();

                        // Only TRACK, ALBUM and GOTO_ALBUM_TRACK copy data; other types write an
                        // empty response. subList(0, getItemCount()) copies just the shown rows,
                        // so 23 tracks in default orientation copy items 0 to 4.
                        switch (mItem.getModelType()) {
                            case TRACK:
                            case ALBUM:
                            case GOTO_ALBUM_TRACK:
                                ArrayList<TidalItems> items = new ArrayList<TidalItems>();
                                items.addAll(mItem.getTrack().getData().subList(0, getItemCount()));
                                tmpResponse.setItems(items);
                                break;
                        }

                        // If writing the file fails, nothing is opened.
                        if (Utils.writeMusicDataFile(file, tmpResponse) == false) {
                            return;
                        }

                        // Builds the id used for the favorite lookup from the item and the row
                        // position.
                        String id= Utils.setGropupID(mItem, getAdapterPosition());

                        // Track-like rows are looked up as TRACK favorites and playlists as
                        // PLAYLIST favorites; every other type reports not favorite.
                        boolean isFavorite = false;
                        switch (mItem.getModelType())
                        {
                            case TRACK:
                            case ALBUM:
                            case GOTO_ALBUM_TRACK:
                                isFavorite = RoseApp.isFavorite(TidalModeItem.TYPE.TRACK, id);
                                break;
                            case PLAYLIST:
                                isFavorite = RoseApp.isFavorite(TidalModeItem.TYPE.PLAYLIST, id);
                                break;
                            default:
                                break;
                        }

                        // The position sent along indexes the list copied into the file, which
                        // starts at element 0 of the response.
                        Intent intent = new Intent(mContext, MusicOptionActivity.class);
                        intent.putExtra("tidal_groupid", mGroupId);// 그룹 아이디
                        intent.putExtra("tidal_item_is_favorite", isFavorite);// is 좋아요
                        intent.putExtra("tidal_item_is_user_mode", IsUserMode); //is user mode
                        intent.putExtra("tidal_file", file);
                        intent.putExtra("tidal_position", pos);
                        switch (mItem.getModelType()) {
                            case TRACK:
                            case ALBUM:
                            case GOTO_ALBUM_TRACK:
                                // Only track-like types add the queue-from-end flag; playlists
                                // send without it.
                                intent.putExtra("tidal_menu_queue_from_end", true);
                                break;
                            case PLAYLIST:
                                break;
                        }
                        mContext.startActivity(intent);
                    }
                });
            }


            view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Gaining focus stores the row's position in the item and losing focus stores
                    // -1, but only for TRACK and GOTO_ALBUM_TRACK; other types ignore focus.
                    int pos = -1;
                    if(hasFocus){
                        pos = getAdapterPosition();
                    }
                    switch (mItem.getModelType())
                    {
                        case TRACK:
                        case GOTO_ALBUM_TRACK:
                            mItem.setFocusPosition(pos);
                            break;
                        default:
                            break;
                    }
                }

            });

        }

        /**
         * Binds the row at getAdapterPosition from a TrackResponse, which holds tracks and albums
         * alike. It also sets the more button, the greying, the badges and the artist label before
         * loading the image.
         */
        protected void update(Context context, TidalModeItem.TYPE type, TrackResponse response) {

            TidalItems item = response.getData().get(getAdapterPosition());

            title.setText(item.getTitle());
            title.setMaxLines(1);

            // Horizontal rows show the more button only for TRACK. Otherwise, search-mode albums
            // hide it, user mode shows it, and ALBUM, TRACK and GOTO_ALBUM_TRACK show it. The
            // remaining types hide it and set the artist label's right margin to px_35, which
            // assumes that label sits in a LinearLayout.
            if (rlMore != null) {
                if (orientation == RecyclerView.HORIZONTAL) {
                    if (type == TidalModeItem.TYPE.TRACK) {
                        rlMore.setVisibility(View.VISIBLE);
                    } else {
                        rlMore.setVisibility(View.GONE);
                    }
                } else {
                    if(isSearchMode && type == TidalModeItem.TYPE.ALBUM)
                    {
                        rlMore.setVisibility(View.GONE);
                    }
                    else if(IsUserMode){
                        rlMore.setVisibility(View.VISIBLE);
                    }else {
                        switch (type) {
                            case ALBUM:
                            case TRACK:
                            case GOTO_ALBUM_TRACK:
                                rlMore.setVisibility(View.VISIBLE);
                                break;
                            default:
                                rlMore.setVisibility(View.GONE);
                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) artistNm.getLayoutParams();
                                params.rightMargin = Utils.getDimension(R.dimen.px_35);
                                artistNm.setLayoutParams(params);
                                break;
                        }
                    }
                }
            }

            // Tracks that are not stream-ready are greyed out; onBindViewHolder restores the
            // normal colors on the next bind.
            if(!item.isStreamReady())
            {
                title.setTextColor(  mContext.getResources().getColor(R.color.color_LightGray));
                artistNm.setTextColor(  mContext.getResources().getColor(R.color.color_LightGray));
            }

            // The badge shows only when Utils reports a hi-res track and album mode is off. For
            // example, a hi-res track in album mode has no badge.
            boolean bFlacHiRes = UtilsKt.Companion.isTidalHires(item);
            if(bFlacHiRes && !mIsAlbumMode)
                bFlacHiRes = true;
            else
                bFlacHiRes = false;

            ivAudioQuality.setVisibility(bFlacHiRes ? View.VISIBLE:View.GONE);


            String itemUrl = "";

            // Artist names are joined with commas and the final comma is cut off, so artists "A"
            // and "B" become "A,B". Without a list it falls back to the single artist, then to an
            // empty label.
            if (item.getArtists() != null && item.getArtists().size() > 0) {
                String name = "";
                for (Artist artistItem : item.getArtists()) {
                    name += artistItem.getName();
                    name += ",";
                }
                artistNm.setText(name.substring(0, name.length() - 1));
            } else if (item.getArtist() != null) {
                artistNm.setText(item.getArtist().getName());
            } else {
                artistNm.setText("");
            }

            // TRACK sets the explicit badge and then falls through to the GOTO cases, which take
            // the cover from the track's album. Album rows use their own cover. Dashes in the
            // cover id become path slashes, so id "ab-cd" in default orientation gives
            // .../images/ab/cd/80x80.jpg. Other types keep an empty URL.
            switch (type) {
                case TRACK:
                    setAdultVisible(item.isExplicit());
                case GOTO_ALBUM_TRACK:
                case GOTO_TRACK:
                    if (item.getAlbum() != null && item.getAlbum().getCover() != null) {
                        String coverId = item.getAlbum().getCover();
                        coverId = coverId.replace("-", "/");
                        itemUrl = "https://resources.tidal.com/images/" + coverId + "/" + getImageSize(type, orientation);
                    }
                    break;
                case ALBUM:
                case ARTIST_ALBUM:
                    if (item.getCover() != null) {
                        String coverId = item.getCover();
                        coverId = coverId.replace("-", "/");
                        itemUrl = "https://resources.tidal.com/images/" + coverId + "/" + getImageSize(type, orientation);
                    }
                    break;
            }
            // In album mode, album track rows show a track number from Utils.getTrackCnt instead
            // of a thumbnail. The return skips the image load, even when the layout has no tvCnt.
            if(mIsAlbumMode && type.equals(TidalModeItem.TYPE.GOTO_ALBUM_TRACK))
            {
                iv.setVisibility(View.GONE);
                if(tvCnt != null)
                {
                    setAdultVisible(item.isExplicit());
                    tvCnt.setVisibility(View.VISIBLE);
                    tvCnt.setText(Utils.getTrackCnt(getAdapterPosition()));
                }
                return;
            }
            // Restores the thumbnail and hides the number, because a recycled holder may have been
            // an album-mode row.
            iv.setVisibility(View.VISIBLE);
            if(tvCnt != null)
                tvCnt.setVisibility(View.GONE);
            // Video items fall back to the video placeholder; thumbnail(0.7f) first shows the same
            // image at 70% size.
            int imgDef = defaultImage;
            if(Utils.isVideoType(item)) {
                imgDef = R.drawable.tidal_video_70;
            }
            Glide.with(context).load(itemUrl).centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .error(imgDef)
                    .transition(new DrawableTransitionOptions().crossFade()).thumbnail(0.7f).into(iv);
        }

        /**
         * Returns the file-name suffix for a resource image, chosen by orientation and type. For
         * example, TRACK gives 320x320.jpg horizontally and 80x80.jpg vertically. Types without a
         * case, such as ARTIST_VIDEO in horizontal, get an empty suffix.
         */
        protected String getImageSize(TidalModeItem.TYPE type, int orientation) {
            String size = "";
            switch (orientation) {
                case RecyclerView.HORIZONTAL:
                    switch (type) {
                        case VIDEO:
                            size = "320x180.jpg";
                            break;
                        case TRACK:
                        case GOTO_TRACK:
                        case GOTO_ALBUM_TRACK:
                        case ARTIST:
                        case RELATE_ARTIST:
                        case ALBUM:
                        case ARTIST_ALBUM:
                        case PLAYLIST:
                            size = "320x320.jpg";
                            break;
                    }
                    break;
                case RecyclerView.VERTICAL:
                    switch (type) {
                        case VIDEO:
                        case VIDEO_VERTICAL:
                            size = "160x90.jpg";
                            break;
                        case TRACK:
                        case GOTO_ALBUM_TRACK:
                        case ALBUM:
                            size = "80x80.jpg";
                            break;
                        case PLAYLIST:
                            size = "160x160.jpg";
                            break;
                        case ARTIST:
                            size = "320x320.jpg";
                            break;
                    }
                    break;
                case ORIENTATION_DEFAULT:
                    switch (type) {
                        case VIDEO:
                            size = "320x180.jpg";
                            break;
                        case ARTIST:
                        case RELATE_ARTIST:
                        case ALBUM:
                        case ARTIST_ALBUM:
                        case PLAYLIST:
                            size = "320x320.jpg";
                            break;
                        case TRACK:
                        case GOTO_TRACK:
                        case GOTO_ALBUM_TRACK:
                            // This branch is only reached in default orientation, so the condition
                            // always holds and track types get 80x80.jpg.
                            size = orientation == ORIENTATION_DEFAULT?"80x80.jpg":"320x320.jpg";
                    }

            }
            return size;
        }

        /**
         * Binds a playlist row from its square image with no audio-quality badge and an empty
         * artist line. The title may wrap to two lines, and the more button is forced visible in
         * user mode.
         */
        public void update(Context context, TidalPlaylistResponse response) {

            ivAudioQuality.setVisibility(View.GONE);

            TidalPlayListItems item = response.getData().get(getAdapterPosition());
            if(IsUserMode)
                rlMore.setVisibility(View.VISIBLE);
            title.setText(item.getTitle());
            title.setMaxLines(2);
            artistNm.setText("");

            String itemUrl = "";
            if (item.getSquareImage() != null) {
                String imageId = item.getSquareImage().replaceAll("-", "/");
                itemUrl = "https://resources.tidal.com/images/" + imageId + "/" + getImageSize(TidalModeItem.TYPE.PLAYLIST, orientation);
            }
            Glide.with(context).load(itemUrl).centerCrop()
                    .error(defaultImage)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .transition(new DrawableTransitionOptions().crossFade()).thumbnail(0.7f).into(iv);
        }

        /**
         * Binds a video row. Unlike the track label, only the first listed artist is shown. Sizes
         * are always looked up as VIDEO, so ARTIST_VIDEO and VIDEO_VERTICAL get video dimensions,
         * such as 320x180.jpg horizontally.
         */
        public void update(Context context, TidalVideoResponse response) {

            TidalVideoItems item = response.getData().get(getAdapterPosition());
            title.setText(item.getTitle());
            title.setMaxLines(1);
            if (item.getArtists() != null && item.getArtists().size() > 0) {
                artistNm.setText(item.getArtists().get(0).getName());
            } else if (item.getArtist() != null) {
                artistNm.setText(item.getArtist().getName());
            }
            String itemUrl = "";
            if (item.getImage() != null) {
                String imageId = item.getImage().replace("-", "/");
                itemUrl = "https://resources.tidal.com/images/" + imageId + "/" + getImageSize(TidalModeItem.TYPE.VIDEO, orientation);
            }
            Glide.with(context).load(itemUrl).centerCrop()
                    .error(defaultImage)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .transition(new DrawableTransitionOptions().crossFade()).thumbnail(0.7f).into(iv);
        }
        /**
         * Returns without effect when the layout has no explicit-content badge.
         */
        private void setAdultVisible(boolean isExp)
        {
            if(ivAdult == null)
                return;

            if(isExp)
                ivAdult.setVisibility(View.VISIBLE);
            else
                ivAdult.setVisibility(View.GONE);

        }
    }

    /**
     * Always builds its base with ORIENTATION_DEFAULT, so the base constructor's type switch runs
     * on mItem and reaches its no-op default for artist types.
     */
    protected class TidalArtistViewHolder extends TidalViewHolder {
        public TidalArtistViewHolder(View view) {
            super(view, ORIENTATION_DEFAULT);
        }

        /**
         * Returns early when the response or its data is null. The name is centered, and the
         * picture is loaded circle-cropped with the artist placeholder both while loading and on
         * error.
         */
        private void update(TidalArtistResponse response) {
            if (response == null || response.getData() == null)
                return;
            Artist artistInfo = response.getData().get(getAdapterPosition());
            title.setText(artistInfo.getName());
            title.setGravity(Gravity.CENTER);
            String itemUrl = "";
            int defaultImage = R.drawable.tidal_artist_def;
            if (artistInfo.getPicture() != null) {
                String coverId = artistInfo.getPicture();
                coverId = coverId.replace("-", "/");
                // image size follows the adapter's orientation
                itemUrl = "https://resources.tidal.com/images/" + coverId + "/" + getImageSize(mItem.getModelType(), TidalListItemAdapter.this.orientation);
            }

            Glide.with(mContext).load(itemUrl).error(defaultImage).placeholder(defaultImage).apply(RequestOptions.bitmapTransform(new CropCircleTransformation())).into(iv);
        }
    }

    /**
     * Adds the duration label to the video rows created in horizontal and default orientation.
     */
    protected class TidalVideoViewHolder extends TidalViewHolder {
        private TextView tvTime;

        public TidalVideoViewHolder(View view, int orientation) {
            super(view, orientation);
            tvTime = view.findViewById(R.id.tv_time);
        }

        /**
         * Binds the shared video fields first, then the duration. The duration is parsed as whole
         * seconds and formatted by Utils.secToTime; a non-numeric value throws
         * NumberFormatException, and a missing label or duration leaves the time unset.
         */
        private void updateVideo(Context context, TidalVideoResponse response) {
            update(context, response);
            TidalVideoItems item = response.getData().get(getAdapterPosition());
            if(tvTime == null || item.getDuration() == null)
                return;
            int duration = Integer.parseInt(item.getDuration());
            String chgTime = Utils.secToTime(duration);
            tvTime.setText(chgTime);
        }
    }
}
