/*
 * Moods tab. It sets TAB_HEADER to "moods" and shows the Moods title with the playlists icon. For
 * each mode item it sends a single playlist query, so the load ends after that one completion.
 */
package com.renmeren.rosetidal.ui.fragment;

import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.network.TidalCall;
import com.renmeren.rosetidal.network.data.ModeItem;
import com.renmeren.rosetidal.network.data.TidalModeItem;
import com.renmeren.rosetidal.network.data.TidalPlaylistResponse;
import com.renmeren.rosetidal.utils.Utils;

import retrofit2.Response;

public class TabMoodsFragment extends TabBaseFragment {

    public TabMoodsFragment(){
        TAB_HEADER = "moods";
        requestTabMode();
    }

    @Override
    protected void init() {
        super.init();
        mTvTitle.setText("Moods");
        mIvIcon.setBackgroundResource(R.drawable.tidal_ico_playlists_gold);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume swaps in a new TrackPlayTitleInfoFragment.
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_container, new TrackPlayTitleInfoFragment()).commit();
    }

    @Override
    public void onModeResponse(ModeItem item, int position) {
        onRequestStart(item, position);

        // Unlike the other tabs, this one does not check the item's content flags; a playlist
        // query is always sent.
        requestPlayListQuery(Utils.setTidalPath(TAB_HEADER, item.getPath(), "playlists"));
    }

    /**
     * Left empty; onModeResponse here calls neither this nor the video query below.
     */
    @Override
    protected void requestTrackQuery(String key, String typeString) {
    }

    @Override
    protected void requestPlayListQuery(String key) {
        if(!checkQueryCnt(key)) return;
        new TidalCall().getTidalPlayList(mContext, key, 0, new TidalCall.onCallNetworkListener() {
            @Override
            public void onSuccess(Response response) {
                TidalPlaylistResponse resPlaylistResponse = (TidalPlaylistResponse) response.body();
                // The response fills one playlist row keyed by the query path.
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

    }




}
