/*
 * List section with a title and a view-all link. setData picks the scroll direction and title from
 * the item's model type and hands the item to a TidalListItemAdapter. Adapter clicks come back
 * through itemClickListener: tracks and videos are sent for playback through Utils, alone or
 * together with the rest of the list depending on Utils.getPlayTypeProperty(), while playlists and
 * albums go to Utils with their position. The view-all link opens ViewAllActivity with the
 * adapter's current item.
 */
package com.renmeren.rosetidal.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.network.data.TidalItems;
import com.renmeren.rosetidal.network.data.TidalModeItem;
import com.renmeren.rosetidal.network.data.TidalVideoItems;
import com.renmeren.rosetidal.ui.activity.ViewAllActivity;
import com.renmeren.rosetidal.ui.adapter.TidalListItemAdapter;
import com.renmeren.rosetidal.utils.Utils;

import java.util.ArrayList;

public class ModeListView extends RelativeLayout {
    private String TAG = ModeListView.class.getSimpleName();

    private Context mContext;
    private RecyclerView mRv;
    private TidalListItemAdapter mAdapter;
    private TextView title;
    /**
     * Read only in init, while still false; setOrientation(int, boolean) stores it, but the
     * adapter takes its search flag from setData.
     */
    private boolean isSearchMode;
    TidalListItemAdapter.onItemClickListener itemClickListener = new TidalListItemAdapter.onItemClickListener() {
        public void onItemClick(TidalModeItem item, int pos) {
            // The adapter's item count is the end of the sublist: clicking position 2 of 5 queues
            // items 2, 3 and 4.
            int size = mAdapter.getItemCount();
            int property = Utils.getPlayTypeProperty();

            ArrayList<TidalItems> data = new ArrayList<>();
            // Above 16 the clicked entry and everything after it are queued; otherwise only the
            // clicked one.
            if (property > 16) {
                 data.addAll(item.getTrack().getData().subList(pos, size));
            } else {
                data.add(item.getTrack().getData().get(pos));
            }

            // Playback starts at index 0 of the built list, which is the clicked entry in both
            // cases; the property goes through getRealType first.
            Utils.sendPlayTrackArr(mContext, data,
                    0, Utils.getRealType(property), -1);
        }

        @Override
        public void onPlayListItemClick(TidalModeItem item, int pos) {
            // Playlists and albums are handed to Utils with the clicked position instead of being
            // built into a list here.
            Utils.getTrackFromPlaylist(mContext, item, pos, false);
        }

        @Override
        public void onAlbumItemClick(TidalModeItem item, int pos) {
            Utils.getTrackFromAlbum(mContext, item, pos);
        }

        @Override
        public void onVideoClick(TidalModeItem item, int pos) {
            // Same selection as for tracks, taken from the item's video data.
            int size = mAdapter.getItemCount();
            int property = Utils.getPlayTypeProperty();

            ArrayList<TidalVideoItems> data = new ArrayList<>();
            if (property > 16) {
                data.addAll(item.getVideo().getData().subList(pos, size));
            } else {
                data.add(item.getVideo().getData().get(pos));
            }

            Utils.sendPlayVideoArr(mContext, data,
                    0, Utils.getRealType(property), -1);
        }
    };

    public ModeListView(Context context) {
        super(context);
        init(context);
    }

    public ModeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ModeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.cus_mode_list_item, this, true);
        // One adapter is created here and reused by every setData call.
        mAdapter = new TidalListItemAdapter(mContext, itemClickListener);
        mRv = findViewById(R.id.rv_list);
        // Horizontal until the first setData, which replaces the layout manager each time.
        mRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mRv.setAdapter(mAdapter);
        // isSearchMode is still false here, so the adapter starts outside search mode.
        mAdapter.setSearchMode(isSearchMode);
        title = findViewById(R.id.tv_nm);
        mRv.setFocusable(false);
        findViewById(R.id.tv_all).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ViewAllActivity.class);
                // The adapter's current item travels as the "tidal_data" extra.
                intent.putExtra("tidal_data", mAdapter.getItem());
                mContext.startActivity(intent);
            }
        });
    }

    public void setOrientation(int orientation) {
        // Changes only the adapter; the layout manager follows at the next setData.
        mAdapter.setOrientation(orientation);
    }

    public void setOrientation(int orientation, boolean isSearchMode) {
        mAdapter.setOrientation(orientation);
        // Stored without reaching the adapter; setData's own flag is what the adapter uses.
        this.isSearchMode = isSearchMode;
    }

    public void setData(TidalModeItem item, boolean isSearchMode) {
        // A null item leaves the view unchanged.
        if(item == null) return;
        // ORIENTATION_DEFAULT (-1) means automatic: track lists stack vertically, everything else scrolls
        // horizontally.
        if(mAdapter.getOrientation() == TidalListItemAdapter.ORIENTATION_DEFAULT) {
            switch (item.getModelType()) {
                case TRACK:
                case GOTO_TRACK:
                    mRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
                    break;
                default:
                    mRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                    break;
            }
        } else {
            // An explicit orientation is passed straight to LinearLayoutManager, so it must be one
            // of its HORIZONTAL or VERTICAL values.
            mRv.setLayoutManager(new LinearLayoutManager(mContext, mAdapter.getOrientation(), false));
        }
        // These three types show the model string as is; ARTIST_ALBUM adds a prefix; any other
        // type becomes "New " plus the string, e.g. "Albums" becomes "New Albums", unless in
        // search mode.
        switch (item.getModelType()) {
            case GOTO_TRACK:
            case ARTIST_VIDEO:
            case RELATE_ARTIST:
            {
                title.setText(item.getModelString());
                break;
            }
            case ARTIST_ALBUM: {
                title.setText("More Albums by " + item.getModelString());
                break;
            }
            default: {
                title.setText(!isSearchMode? "New " + item.getModelString(): item.getModelString());
            }
        }

        mAdapter.setSearchMode(isSearchMode);
        mAdapter.setData(item);
        // Reattaches the same adapter so the rows bind again with the new data and layout manager.
        mRv.setAdapter(mAdapter);
    }
}
