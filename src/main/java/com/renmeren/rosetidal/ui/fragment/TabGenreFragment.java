/*
 * Genres tab. It sets TAB_HEADER to "genres", shows that title and icon, and loads each mode item
 * by sending one query per content kind the item reports: tracks, albums, playlists and videos.
 * Each query adds a single row to the adapter, and TabBaseFragment's counters end the load once
 * every counted query has answered. While the fragment is resumed, the option key broadcast writes
 * a focused track row's list to a file and opens the music options screen for it.
 */
package com.renmeren.rosetidal.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.common.RoseApp;
import com.renmeren.rosetidal.network.TidalCall;
import com.renmeren.rosetidal.network.data.ModeItem;
import com.renmeren.rosetidal.network.data.TidalItems;
import com.renmeren.rosetidal.network.data.TidalModeItem;
import com.renmeren.rosetidal.network.data.TidalPlaylistResponse;
import com.renmeren.rosetidal.network.data.TidalVideoResponse;
import com.renmeren.rosetidal.network.data.TrackResponse;
import com.renmeren.rosetidal.ui.activity.MusicOptionActivity;
import com.renmeren.rosetidal.utils.Utils;

import java.util.ArrayList;

import retrofit2.Response;

public class TabGenreFragment extends TabBaseFragment {

    /**
     * The tab key is set first because requestTabMode does nothing while it is null; the mode list
     * is then requested at construction.
     */
    public TabGenreFragment(){
        TAB_HEADER = "genres";
        requestTabMode();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the receiver is active for the
        // fragment's whole life.
        registerIntent();
    }

    public void registerIntent() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.renmeren.common.ACTION_ROSE_KEY_OPTION");
        mContext.registerReceiver(mIntentReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mContext.unregisterReceiver(mIntentReceiver);
    }
    @Override
    protected void init() {
        super.init();
        mTvTitle.setText("Genres");
        mIvIcon.setBackgroundResource(R.drawable.tidal_ico_genres_gold);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A fresh TrackPlayTitleInfoFragment replaces the container's contents on every resume.
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_container, new TrackPlayTitleInfoFragment()).commit();
    }

    @Override
    public void onModeResponse(ModeItem item, int position) {
        // Must come first: it zeroes the counters and clears the rows that the queries below
        // refill.
        onRequestStart(item, position);

        // Only flagged content kinds are queried; an item with only playlists sends one query, so
        // the first completion also ends the load.
        if (item.isHasTracks()) {
            requestTrackQuery(Utils.setTidalPath(TAB_HEADER, item.getPath(), "tracks"), "tracks");
        }
        if (item.isHasAlbums()) {
            requestTrackQuery(Utils.setTidalPath(TAB_HEADER, item.getPath(), "albums"), "albums");
        }
        if (item.isHasPlaylists()) {
            requestPlayListQuery(Utils.setTidalPath(TAB_HEADER, item.getPath(), "playlists"));
        }
        if (item.isHasVideos()) {
            requestVideoQuery(Utils.setTidalPath(TAB_HEADER, item.getPath(), "videos"));
        }
    }

    @Override
    protected void requestTrackQuery(String key, String typeString) {
        // A null path is neither counted nor sent.
        if(!checkQueryCnt(key)) return;


        // Fetches from offset 0 and adds one row tagged with the type string and the path.
        new TidalCall().getTidalTrack(mContext, key, 0, new TidalCall.onCallNetworkListener() {
            @Override
            public void onSuccess(Response response) {
                TrackResponse resTrackResponse = (TrackResponse) response.body();
                mAdapter.setData(new TidalModeItem(typeString, resTrackResponse, null, key));

                onRequestEndSuccess();
            }

            @Override
            public void onFail() {
                onRequestEndFailed();
            }
        });
    }

    @Override
    protected void requestPlayListQuery(String key) {
        if(!checkQueryCnt(key)) return;
        new TidalCall().getTidalPlayList(mContext, key, 0, new TidalCall.onCallNetworkListener() {
            @Override
            public void onSuccess(Response response) {
                TidalPlaylistResponse resPlaylistResponse = (TidalPlaylistResponse) response.body();
                // The track slot stays null for a playlist row.
                mAdapter.setData(new TidalModeItem("playlists", null, resPlaylistResponse, key));

                onRequestEndSuccess();
            }

            @Override
            public void onFail() {
                onRequestEndFailed();
            }
        });
    }

    @Override
    protected void requestVideoQuery(String key){
        if(!checkQueryCnt(key)) return;
        new TidalCall().getTidalVideo(mContext, key, 0, new TidalCall.onCallNetworkListener() {
            @Override
            public void onSuccess(Response response) {
                TidalVideoResponse resVideoResponse = (TidalVideoResponse) response.body();
                // A video row is built from the video response and its path alone.
                mAdapter.setData(new TidalModeItem(resVideoResponse, key));

                onRequestEndSuccess();
            }

            @Override
            public void onFail() {
                onRequestEndFailed();
            }
        });
    }

    private BroadcastReceiver mIntentReceiver  = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent ) {
            String action = intent.getAction();

            switch (action){
                case "com.renmeren.common.ACTION_ROSE_KEY_OPTION":
                    // The option key is ignored unless this fragment is resumed.
                    if(!mIsResume) return;
                    if(mAdapter.getItemCount() < 0) {
                        break;
                    }
                    for(TidalModeItem item : mAdapter.getArr()){
                        if(item == null) continue;

                        // Acts only on track rows that have a focus position of 0 or more.
                        if(item.getModelType() == TidalModeItem.TYPE.TRACK &&
                            item.getFocusPosition() >= 0){

                            // A file named after the current time in milliseconds receives the
                            // row's whole track list.
                            String fname = String.valueOf(System.currentTimeMillis());
                            Utils.makeFileCheck(fname);
                            TrackResponse  saveData = new TrackResponse();
                            ArrayList<TidalItems> items = new ArrayList<>();
                            items.addAll(item.getTrack().getData().subList(0, item.getTrack().getData().size()));
                            saveData.setItems(items);
                            boolean isSaveDate = Utils.writeMusicDataFile(fname, saveData);
                            // The option screen opens only after a successful write. Its extras
                            // are the group id from the row and focus position, the favorite state
                            // of that id, the file name and the focus position.
                            if(isSaveDate){
                                String groupId = Utils.setGropupID(item, item.getFocusPosition());
                                boolean isFavorite = RoseApp.isFavorite(TidalModeItem.TYPE.TRACK, groupId);
                                Intent favIntent = new Intent(mContext, MusicOptionActivity.class);
                                favIntent.putExtra("tidal_groupid", groupId);
                                favIntent.putExtra("tidal_item_is_favorite", isFavorite);
                                favIntent.putExtra("tidal_item_is_user_mode", false);
                                favIntent.putExtra("tidal_file", fname);
                                favIntent.putExtra("tidal_position", item.getFocusPosition());
                                favIntent.putExtra("tidal_menu_queue_from_end", true);
                                mContext.startActivity(favIntent);
                            }
                        }
                    }
                    break;
            }
        }
    };



}
