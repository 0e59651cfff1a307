/*
 * Featured tab. It sets TAB_HEADER to "featured", shows that title and icon, and for each mode
 * item sends a track, album, playlist or video query only for the content kinds the item says it
 * has; each query adds one row to the adapter. The shared counters in TabBaseFragment decide when
 * the load ends. A broadcast receiver, registered in onCreate and removed in onDestroy, opens the
 * music options screen for a focused track row when the option key action arrives while the
 * fragment is resumed.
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

public class TabFeaturedFragment extends TabBaseFragment {

    /**
     * TAB_HEADER must be set before requestTabMode, which returns at once while it is null; this
     * way the mode list is requested as the fragment is built.
     */
    public TabFeaturedFragment(){
        TAB_HEADER = "featured";
        requestTabMode();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with the unregister in onDestroy, so the receiver lives as long as the fragment.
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
        mTvTitle.setText("Featured");
        mIvIcon.setBackgroundResource(R.drawable.tidal_ico_featured_gold);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume puts a new TrackPlayTitleInfoFragment into the container, replacing any
        // earlier one.
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_container, new TrackPlayTitleInfoFragment()).commit();
    }

    @Override
    public void onModeResponse(ModeItem item, int position) {
        // Resets the selection, counters and rows before any query is counted.
        onRequestStart(item, position);

        // Tracks and albums both go through requestTrackQuery, and the type string tags the row.
        // An item with tracks, albums and videos queues three queries, and the load settles after
        // the third one finishes.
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
        // A skipped query is never counted, so the finish check does not wait on it.
        if(!checkQueryCnt(key)) return;

        // Always asks for offset 0; the response becomes one row tagged with the type string and
        // the query path.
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
    protected void requestPlayListQuery(String path) {
        if(!checkQueryCnt(path)) return;
        new TidalCall().getTidalPlayList(mContext, path, 0, new TidalCall.onCallNetworkListener() {
            @Override
            public void onSuccess(Response response) {
                TidalPlaylistResponse resPlaylistResponse = (TidalPlaylistResponse) response.body();
                // A playlist row carries its response in the playlist slot, with the track slot
                // null.
                mAdapter.setData(new TidalModeItem("playlists", null, resPlaylistResponse, path));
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
                    // The option key is handled only while this fragment is resumed.
                    if(!mIsResume) return;
                    if(mAdapter.getItemCount() < 0) {
                        break;
                    }
                    for(TidalModeItem item : mAdapter.getArr()){
                        if(item == null) continue;

                        // Only track rows whose focus position is 0 or more are acted on.
                        if(item.getModelType() == TidalModeItem.TYPE.TRACK &&
                                item.getFocusPosition() >= 0){

                            // The current time in milliseconds names the file that receives the
                            // row's whole track list; that name is passed to the option screen.
                            String fname = String.valueOf(System.currentTimeMillis());
                            Utils.makeFileCheck(fname);
                            TrackResponse  saveData = new TrackResponse();
                            ArrayList<TidalItems> items = new ArrayList<>();
                            items.addAll(item.getTrack().getData().subList(0, item.getTrack().getData().size()));
                            saveData.setItems(items);
                            // The option screen starts only if the write succeeds. It gets the
                            // group id built from the row and focus position, whether that id is a
                            // favorite, the file name and the focus position.
                            boolean isSaveDate = Utils.writeMusicDataFile(fname, saveData);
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
