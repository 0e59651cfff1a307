/*
 * Shows an album opened from a passed track item. onCreate reads the TidalItems argument and
 * registers with the Otto bus, then init binds the thumbnail, title and list and starts
 * GotoContentAsyncTask. The task clears the adapter on the UI thread and makes two blocking
 * Retrofit calls in the background: the album's tracks, then more albums by the artist. Each
 * non-empty result becomes a row, and onPostExecute adds the rows and loads the cover.
 * ALBUM_FAVORITE events refresh the thumbnail's favorite mark, and onDestroy unregisters and
 * cancels a pending task.
 */
package com.renmeren.rosetidal.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.renmeren.rosetidal.EventBus.BusProvider;
import com.renmeren.rosetidal.EventBus.UpdateEvent;
import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.common.SharedPrefManager;
import com.renmeren.rosetidal.network.API;
import com.renmeren.rosetidal.network.ServiceGenerator;
import com.renmeren.rosetidal.network.data.TidalItems;
import com.renmeren.rosetidal.network.data.TidalModeItem;
import com.renmeren.rosetidal.network.data.TrackResponse;
import com.renmeren.rosetidal.ui.activity.TidalGotoActivity;
import com.renmeren.rosetidal.ui.adapter.ModeAdapter;
import com.renmeren.rosetidal.ui.view.TidalThumbnailView;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;

public class TidalGotoAlbumFragment extends GroupFragment {
    private TidalItems mTidalItem;
    private GotoContentAsyncTask mTask;
    private ModeAdapter mAdapter;

    private TextView mTvTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The argument must carry both an album and an artist, since init and doInBackground read
        // them without null checks.
        mTidalItem = getArguments().getParcelable(TidalGotoActivity.TIDAL_ITEM);
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
        // A task still running must not fill the views of the screen the user has left.
        if (mTask != null) {
            mTask.cancel(true);
        }
    }

    @Subscribe
    public void onReceiverEvent(UpdateEvent event) {
        UpdateEvent.STATE state = event.getmState();
        switch (event.getmType()) {
            case REFRESH: {
                // Only ALBUM_FAVORITE has an effect; a TRACK_FAVORITE event falls into an empty
                // branch.
                if (state == UpdateEvent.STATE.ALBUM_FAVORITE) {
                    // The event can arrive before init has found the thumbnail view, hence the
                    // null check.
                    if (mIvThumbnail != null) {
                        mIvThumbnail.updateFavorite();
                    }
                } else if (state == UpdateEvent.STATE.TRACK_FAVORITE) {

                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void init() {
        super.init();

        mIvBg = (ImageView)mView.findViewById(R.id.iv_background_bg) ;
        mIvThumbnail = (TidalThumbnailView)mView.findViewById(R.id.cus_thumbnail);
        // The thumbnail's favorite state is keyed by the album id.
        mIvThumbnail.updateView(TidalModeItem.TYPE.ALBUM, String.valueOf(mTidalItem.getAlbum().getId()));
        mTvTitle = (TextView)mView.findViewById(R.id.tv_header);

        mRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mAdapter = new ModeAdapter(mContext);
        mRv.setAdapter(mAdapter);

        // The task is kept in mTask so onDestroy can cancel it while it is still running.
        mTask = new GotoContentAsyncTask();
        mTask.execute();

        mTvTitle.setText(mTidalItem.getAlbum().getTitle());
    }

    private void initUiUpdate() {
        String url = "";
        if (mTidalItem.getAlbum() != null) {
            if (mTidalItem.getAlbum().getCover() != null) {
                // Dashes in the cover id become path separators under a fixed 750x750 size, e.g.
                // cover "ab-cd" gives ".../images/ab/cd/750x750.jpg".
                url = "https://resources.tidal.com/images/"+mTidalItem.getAlbum().getCover().replace("-", "/")+"/750x750.jpg";
            }
        }

        // With no album or no cover, loadImage receives an empty string.
        mIvThumbnail.loadImage(url);
    }

    @Override
    public void pagingMore() {

    }

    protected class GotoContentAsyncTask extends AsyncTask<Void, Void, ArrayList<TidalModeItem>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread before doInBackground, so the list is empty and
            // the spinner shows while the calls run.
            mPbLoading.setVisibility(View.VISIBLE);

            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(ArrayList<TidalModeItem> item) {
            super.onPostExecute(item);
            // Cleared on completion so onDestroy does not try to cancel a finished task.
            mTask = null;

            // The cover loads only when at least one row came back; the spinner is hidden either
            // way.
            if (item.size() > 0) {
                mAdapter.addAll(item);
                initUiUpdate();
            }
            mPbLoading.setVisibility(View.GONE);
        }

        @Override
        protected ArrayList<TidalModeItem> doInBackground(Void... voids) {
            ArrayList<TidalModeItem> item = new ArrayList<TidalModeItem>();
            // The same headers and countryCode query go to both calls.
            HashMap<String, String> query = new HashMap<>();

            String artistId = String.valueOf(mTidalItem.getArtist().getId());
            String albumId = String.valueOf(mTidalItem.getAlbum().getId());
            HashMap<String, String> headers = SharedPrefManager.getHeader(mContext);

            query.put("countryCode", SharedPrefManager.getUserCountryCode(mContext));

            API.Client client = ServiceGenerator.createService(API.Client.class);

            //album tracks
            Call<TrackResponse> albumCall = client.requestGetTrackAlbum(headers, albumId, query);
            // Each call has its own try, so an IOException in the album call still lets the
            // more-albums call run.
            try {
                TrackResponse tracRes = albumCall.execute().body();
                if (tracRes != null) {
                    // A null body (an unsuccessful response) or a total of zero adds no row.
                    if (tracRes.getTotalNumberOfItems() != 0) {
                        // The album-tracks row is keyed by the album id, while the more-albums row
                        // below is keyed by the artist id.
                        TidalModeItem mItems = new TidalModeItem("go_to_album_tracks", tracRes, null, albumId);
                        item.add(mItems);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            //more albums
            Call<TrackResponse> moreCall = client.requestGetMoreArtistAlbum(headers, artistId, query);
            try{
                TrackResponse trackRes = moreCall.execute().body();
                if (trackRes != null) {
                    if (trackRes.getTotalNumberOfItems() != 0) {
                        TidalModeItem mItems = new TidalModeItem("more_artist", trackRes, null, artistId);
                        item.add(mItems);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Rows come back in a fixed order, album tracks first and more albums second, when
            // both are present.
            return item;
        }
    }
}
