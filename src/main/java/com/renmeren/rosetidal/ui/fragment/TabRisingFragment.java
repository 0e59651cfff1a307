/*
 * Builds the "rising" tab. init sets the title and icon, adds a single "new" mode and requests it
 * at once. That request sends two TidalCall queries, one for tracks and one for albums, and each
 * successful reply becomes its own adapter row. A receiver registered in onCreate and unregistered
 * in onDestroy handles the option-key broadcast while the tab is resumed. For each focused track
 * row it writes the row's tracks to a file and opens MusicOptionActivity with that file's name.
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
import com.renmeren.rosetidal.network.data.TrackResponse;
import com.renmeren.rosetidal.ui.activity.MusicOptionActivity;
import com.renmeren.rosetidal.utils.Utils;

import java.util.ArrayList;

import retrofit2.Response;

public class TabRisingFragment extends TabBaseFragment {
    @Override
    protected void init() {
        super.init();

        // TAB_HEADER must be set before onModeResponse runs, because requestTrackQuery returns
        // early while it is null and setTidalPath builds every URL from it.
        TAB_HEADER = "rising";

        mTvTitle.setText("Rising");
        mIvIcon.setBackgroundResource(R.drawable.tidal_ico_rising_gold);
        // This is the only mode, so it sits at index 0, which the next line requests directly
        // instead of waiting for a mode selection.
        mModeArr.add(new ModeItem("new", "new", false, false, true, true));
        onModeResponse( mModeArr.get(0), 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with unregisterReceiver in onDestroy, so the receiver lives
        // exactly as long as the fragment.
        registerIntent();
    }
    /**
     * init Register
     */
    public void registerIntent(){
        IntentFilter intentFilter = new IntentFilter();
        // Register Intent
        intentFilter.addAction("com.renmeren.common.ACTION_ROSE_KEY_OPTION");
        mContext.registerReceiver(mIntentReceiver, intentFilter);
    }

    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.renmeren.common.ACTION_ROSE_KEY_OPTION": {
                    // Broadcasts that arrive while mIsResume is false are dropped, so a tab that
                    // is not showing never opens the option screen.
                    if (!mIsResume){
                        return;
                    }
                    if (mAdapter.getItemCount() >= 0) {
                        ArrayList<TidalModeItem> tmp = mAdapter.getArr();
                        for (TidalModeItem item : tmp) {
                            // Only track rows that hold a focus count; a negative focus position
                            // means nothing in that row is selected.
                            if ((item == null)
                                || (item.getModelType() != TidalModeItem.TYPE.TRACK)
                                || (item.getFocusPosition() < 0)) {
                                continue;
                            }

                            // The current time in milliseconds names the file, and the same string
                            // is passed as tidal_file so MusicOptionActivity can read the list
                            // back.
                            String filename = String.valueOf(System.currentTimeMillis());
                            Utils.makeFileCheck(filename);
                            TrackResponse res = new TrackResponse();
                            ArrayList<TidalItems> trackArr = new ArrayList<TidalItems>();
                            // subList over the full range copies every track into a new list, so
                            // the saved response does not share the adapter row's list.
                            trackArr.addAll(item.getTrack().getData().subList(0, item.getTrack().getData().size()));

                            res.setItems(trackArr);

                            // The option screen opens only when the write succeeds; a failed write
                            // skips this row without telling the user.
                            boolean isSaved = Utils.writeMusicDataFile(filename, res);
                            if (isSaved) {
                                // The group id built from the row and its focus position is used
                                // both for the favorite lookup and as the tidal_groupid extra, so
                                // the two always agree.
                                String id = Utils.setGropupID(item ,item.getFocusPosition());
                                boolean isFavorite = RoseApp.isFavorite(TidalModeItem.TYPE.TRACK, id);
                                Intent intentOption = new Intent(mContext,
                                    MusicOptionActivity.class);

                                intentOption.putExtra("tidal_groupid", id);
                                intentOption.putExtra("tidal_item_is_favorite", isFavorite);
                                intentOption.putExtra("tidal_item_is_user_mode", false);
                                intentOption.putExtra("tidal_file", filename);
                                intentOption.putExtra("tidal_position", item.getFocusPosition());
                                intentOption.putExtra("tidal_menu_queue_from_end", true);
                                mContext.startActivity(intentOption);
                            }
                        }
                    }
                    break;
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        mContext.unregisterReceiver(mIntentReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // replace rather than add, so each resume swaps in a fresh TrackPlayTitleInfoFragment
        // instead of stacking another one in the container.
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_container, new TrackPlayTitleInfoFragment()).commit();
    }

    /**
     * This tab shows no playlists, so playlist queries do nothing.
     */
    @Override
    protected void requestPlayListQuery(String url) {

    }

    /**
     * This tab shows no videos, so video queries do nothing.
     */
    @Override
    protected void requestVideoQuery(String url) {

    }

    @Override
    protected void requestTrackQuery(final String url, final String typeString) {
        // The check comes before callCnt is raised, so a request that is never sent is never
        // counted.
        if ((TAB_HEADER == null) || (url == null)) return;

        // Counts each request sent; one onModeResponse raises it by two, once for tracks and once
        // for albums.
        callCnt++;
        new TidalCall().getTidalTrack(mContext, url, 0, new TidalCall.onCallNetworkListener() {
            @Override
            public void onSuccess(Response response) {
                TrackResponse trackResponse = (TrackResponse) response.body();
                // Each reply adds its own row, tagged with typeString ("tracks" or "albums"). The
                // rows show in the order the replies come back.
                mAdapter.setData(new TidalModeItem(typeString, trackResponse, null, url));
                onRequestEndSuccess();
            }

            @Override
            public void onFail() {
                // A failed reply adds no row and only reports the end of the request.
                onRequestEndFailed();
            }
        });
    }
    @Override
    public void onModeResponse(ModeItem mode, int position) {
        // Called once for both requests, with position 0 whatever position was passed in.
        onRequestStart(mode, 0);

        // Both URLs share the tab header and the mode path, and differ only in the last segment,
        // "tracks" or "albums".
        String url = Utils.setTidalPath(TAB_HEADER, mode.getPath(), "tracks");
        requestTrackQuery( url , "tracks");

        url = Utils.setTidalPath(TAB_HEADER, mode.getPath(), "albums");
        requestTrackQuery(url, "albums");
    }

}
