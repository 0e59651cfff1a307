/*
 * Shows one titled row of Tidal items in a RecyclerView run by TidalListItemAdapter, with a
 * view-all button that hands the adapter's current item to ViewAllActivity. setData chooses the
 * list direction from the adapter's stored orientation or from the item type, builds the header
 * text, and then loads the adapter. Item clicks come back through itemClickListener and become
 * play or fetch requests through Utils. Call setOrientation before setData, because setData reads
 * the orientation when it builds the layout manager.
 */
package com.renmeren.rosetidal.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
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

public class TidalModeListView extends RelativeLayout {
    private String TAG = TidalModeListView.class.getSimpleName();
    private Context mContext;
    private RecyclerView mRv;
    private TextView title;

    private TidalListItemAdapter mAdapter;
    private ProgressBar mPbLoading;
    private boolean mNetworkRequesting;
    private TextView mTvEmpty;
    private TextView mTvViewAll;

    public TidalModeListView(Context context) {
        super(context);
        init(context);
    }

    public TidalModeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TidalModeListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context)
    {
        mContext = context;
        View v = LayoutInflater.from(mContext).inflate(R.layout.cus_tidal_mode_list_item, this, true);

        mPbLoading = v.findViewById(R.id.pb_loading);
        mTvEmpty = v.findViewById(R.id.tv_empty);
        mRv = v.findViewById(R.id.rv_list);
        // Starts horizontal; setData may replace this layout manager later.
        mRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new TidalListItemAdapter(mContext, itemClickListener);
        mRv.setAdapter(mAdapter);
        title = v.findViewById(R.id.tv_nm);
        mRv.setFocusable(false);
        mTvViewAll = v.findViewById(R.id.tv_all);
        mTvViewAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends whatever item the adapter holds at the moment of the tap.
                Intent allViewItem = new Intent(mContext, ViewAllActivity.class);
                allViewItem.putExtra("tidal_data", mAdapter.getItem());
                mContext.startActivity(allViewItem);
            }
        });
    }

    public void setOrientation(int orientation)
    {
        mAdapter.setOrientation(orientation);
    }
    public void setAlbumMode(boolean mode){
        mAdapter.setAlbumMode(mode);
    }

    /**
     * Turns adapter clicks into playback: track and video clicks build a list and send it through
     * Utils here, while playlist and album clicks pass the clicked item and position to Utils
     * helpers.
     */
    TidalListItemAdapter.onItemClickListener itemClickListener = new TidalListItemAdapter.onItemClickListener() {
        @Override
        public void onItemClick(TidalModeItem item, int position) {
            // When the play-type property is above 16, the clicked track and every later one are
            // queued, otherwise only the clicked track; for position 2 and an item count of 5,
            // subList(2, 5) sends tracks 2, 3 and 4, and start index 0 points at the clicked one.
            // The end bound is the adapter's item count, so the data list must hold at least that
            // many tracks.
            int itemCount = mAdapter.getItemCount();
            int type = Utils.getPlayTypeProperty();
            ArrayList<TidalItems> trackList = new ArrayList<>();
            if(type>16) {
                trackList.addAll(item.getTrack().getData().subList(position, itemCount));
            }else{
                trackList.add(item.getTrack().getData().get(position));
            }

            Utils.sendPlayTrackArr(mContext,trackList,0, Utils.getRealType(type), -1);
        }

        @Override
        public void onPlayListItemClick(TidalModeItem item, int position) {
            Utils.getTrackFromPlaylist(mContext, item, position, false);
        }

        @Override
        public void onAlbumItemClick(TidalModeItem item, int position) {
            Utils.getTrackFromAlbum(mContext, item, position);
        }

        @Override
        public void onVideoClick(TidalModeItem item, int position) {
            // Same queue rule as for track clicks, applied to the video list.
            int itemCount = mAdapter.getItemCount();
            int type = Utils.getPlayTypeProperty();
            ArrayList<TidalVideoItems> videoList = new ArrayList<>();
            if(type>16) {
                videoList.addAll(item.getVideo().getData().subList(position, itemCount));
            }else{
                videoList.add(item.getVideo().getData().get(position));
            }

            Utils.sendPlayVideoArr(mContext,videoList,0, Utils.getRealType(type), -1);
        }
    };
    public void setData(TidalModeItem data, boolean isSearch){
        // A null item is ignored, and the current rows and title stay as they are.
        if(data ==null){
            return;
        }
        // ORIENTATION_DEFAULT (-1) means none was set, so the layout follows the item type; types not listed
        // keep the current layout manager.
        if(mAdapter.getOrientation() == TidalListItemAdapter.ORIENTATION_DEFAULT) {
            switch (data.getModelType()) {
                case VIDEO:
                case ALBUM:
                case PLAYLIST:
                case ARTIST_ALBUM:
                case RELATE_ARTIST:
                case ARTIST_VIDEO:
                    mRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                    break;
                case TRACK:
                case GOTO_TRACK:
                case GOTO_ALBUM_TRACK:
                    mRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
                    break;
            }
        }else{
            mRv.setLayoutManager(new LinearLayoutManager(mContext, mAdapter.getOrientation(), false));

        }
        // View-all is made visible on every call, since an earlier GOTO_ALBUM_TRACK item may have
        // hidden it.
        mTvViewAll.setVisibility(View.VISIBLE);
        switch (data.getModelType()){
            // Other types use the item's title when it has one; without one, search results show
            // the model string and other lists put "New " before it.
            default:
                if(data.getTitle() != null) {
                    title.setText(data.getTitle());
                }else{
                    title.setText(isSearch?data.getModelString() : "New " + data.getModelString());
                }
                break;
            case RELATE_ARTIST:
                title.setText(data.getModelString());
                break;
            case ARTIST_ALBUM:
                title.setText(R.string.artist_album);
                break;
            case GOTO_ALBUM_TRACK:
                mTvViewAll.setVisibility(View.GONE);
                title.setText(data.getModelString());
                break;
            case GOTO_TRACK:
                title.setText(data.getModelString());
                break;
        }
        int totalCount = 0;
        // In search mode the total from the matching sub-list is appended, so a title T with 42
        // items becomes "T (42)"; ALBUM takes its total from the track list, and types not listed
        // show (0).
        if(isSearch){
            switch (data.getModelType()){
                case TRACK:
                case GOTO_TRACK:
                case ALBUM:
                    totalCount = data.getTrack().getTotalNumberOfItems();
                    break;
                case PLAYLIST:
                    totalCount = data.getPlaylist().getTotalNumberOfItems();
                    break;
                case VIDEO:
                case ARTIST_VIDEO:
                    totalCount = data.getVideo().getTotalNumberOfItems();
                    break;
                case ARTIST:
                    totalCount = data.getArtists().getTotalNumberOfItems();
                    break;
                default:
                    break;
            }
            title.setText(title.getText() + " (" + totalCount + ")");
        }

        // The search flag goes to the adapter before the data, so the adapter already has the mode
        // when the new item arrives.
        mAdapter.setSearchMode(isSearch);
        mAdapter.setData(data);
    }
    /**
     * Every call hides the empty text; show sets the spinner and the mNetworkRequesting flag
     * together.
     */
    protected void onRequestLoading(boolean show)
    {
        mTvEmpty.setVisibility(GONE);
        if(show){
            mNetworkRequesting =true;
            mPbLoading.setVisibility(VISIBLE);
        }else{
            mNetworkRequesting =false;
            mPbLoading.setVisibility(GONE);
        }
    }
}
