/*
 * Shows an artist opened from a passed item. It has the same structure as the album screen: bus
 * registration, init binding the views and starting GotoContentAsyncTask, and onDestroy cancelling
 * it. The background step makes five blocking calls in sequence: artist details, top tracks,
 * albums, videos and related artists. The details call replaces the stored artist, and each of the
 * other four adds a row when its result is non-empty. onPostExecute adds the rows, loads the
 * picture and re-binds the thumbnail with the possibly refreshed artist.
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
import com.renmeren.rosetidal.network.data.Artist;
import com.renmeren.rosetidal.network.data.TidalArtistResponse;
import com.renmeren.rosetidal.network.data.TidalItems;
import com.renmeren.rosetidal.network.data.TidalModeItem;
import com.renmeren.rosetidal.network.data.TidalVideoResponse;
import com.renmeren.rosetidal.network.data.TrackResponse;
import com.renmeren.rosetidal.ui.activity.TidalGotoActivity;
import com.renmeren.rosetidal.ui.adapter.ModeAdapter;
import com.renmeren.rosetidal.ui.view.TidalThumbnailView;
import com.renmeren.rosetidal.utils.UtilsKt;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;

public class TidalGotoArtistFragment extends GroupFragment {
    private TidalItems mTidalItem;
    private GotoContentAsyncTask mTask;
    private ModeAdapter mAdapter;

    private TextView mTvTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The argument must carry an artist; init and doInBackground read it without a null check.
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
                if (state == UpdateEvent.STATE.ALBUM_FAVORITE) {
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
        // The thumbnail's favorite state is keyed by the artist id from the passed item.
        mIvThumbnail.updateView(TidalModeItem.TYPE.ARTIST, String.valueOf(mTidalItem.getArtist().getId()));
        mTvTitle = (TextView)mView.findViewById(R.id.tv_header);

        mRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mAdapter = new ModeAdapter(mContext);
        mRv.setAdapter(mAdapter);

        mTask = new GotoContentAsyncTask();
        mTask.execute();

        mTvTitle.setText(mTidalItem.getArtist().getName());
    }

    private void initUiUpdate() {
        String url = "";
        if (mTidalItem.getArtist() != null) {
            if (mTidalItem.getArtist().getPicture() != null) {
                // Dashes in the picture id become path separators under a fixed 750x750 size, e.g.
                // "ab-cd" gives ".../images/ab/cd/750x750.jpg".
                url = "https://resources.tidal.com/images/"+mTidalItem.getArtist().getPicture().replace("-", "/")+"/750x750.jpg";
            }
        }

        mIvThumbnail.loadImage(url);
    }

    @Override
    public void pagingMore() {

    }

    protected class GotoContentAsyncTask extends AsyncTask<Void, Void, ArrayList<TidalModeItem>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mPbLoading.setVisibility(View.VISIBLE);

            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(ArrayList<TidalModeItem> item) {
            super.onPostExecute(item);
            mTask = null;

            // The picture loads only when at least one row came back.
            if (item.size() > 0) {
                mAdapter.addAll(item);
                initUiUpdate();
            }
            mPbLoading.setVisibility(View.GONE);

            // This step runs even with no rows, so the thumbnail still shows the artist from
            // mTidalItem, which doInBackground may have replaced with fetched details.
            TidalModeItem modeItem = new TidalModeItem();
            modeItem.setModelType(TidalModeItem.TYPE.ARTIST);
            modeItem.setArtist(mTidalItem.getArtist());
            mIvThumbnail.updateView(modeItem, 0, TidalModeItem.TYPE.ARTIST.toString(), false);
        }

        @Override
        protected ArrayList<TidalModeItem> doInBackground(Void... voids) {
            ArrayList<TidalModeItem> item = new ArrayList<TidalModeItem>();
            HashMap<String, String> query = new HashMap<>();

            // The id is read once, before the details call, and reused for the tracks, albums and
            // videos calls.
            String artistId = String.valueOf(mTidalItem.getArtist().getId());
            HashMap<String, String> headers = SharedPrefManager.getHeader(mContext);

            query.put("countryCode", SharedPrefManager.getUserCountryCode(mContext));

            API.Client client = ServiceGenerator.createService(API.Client.class);

            //Artist Details...
            Call<Artist> artistCall = client.requestArtistIds(headers, artistId, query);
            try {
                Artist artist = artistCall.execute().body();
                if (artist != null) {
                    // On success the passed artist is replaced by the fetched details, which the
                    // picture URL and the final thumbnail update then use. On failure or a null
                    // body the passed artist stays.
                    mTidalItem.setArtist(artist);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            //Artist Tracks.
            Call<TrackResponse> artistTracks = client.requestGetArtistTopTrack(headers, artistId, query);
            try {
                TrackResponse trackArtist = artistTracks.execute().body();
                if (trackArtist != null) {
                    // A null body or a zero total adds no row, here and for each later call.
                    if (trackArtist.getTotalNumberOfItems() != 0) {
                        TidalModeItem itemTracks = new TidalModeItem("go_tracks", trackArtist, null, artistId);
                        item.add(itemTracks);
                    }
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            //more albums
            Call<TrackResponse> moreAlbums = client.requestGetMoreArtistAlbum(headers, artistId, query);
            try {
                TrackResponse albumArtist = moreAlbums.execute().body();
                if (albumArtist != null) {
                    if (albumArtist.getTotalNumberOfItems() != 0) {
                        // The album list is passed through getTidalArtistAlbum before it is
                        // wrapped, so this row holds that helper's result, not the raw reply.
                        albumArtist.setItems(UtilsKt.Companion.getTidalArtistAlbum(albumArtist.getData()));
                        TidalModeItem itemMoreAlbums = new TidalModeItem("more_artist", albumArtist, null, artistId);
                        item.add(itemMoreAlbums);
                    }
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }

            //more media
            Call<TidalVideoResponse> moreMedia = client.requestGetMoreVideoAlbum(headers, artistId, query);
            try {
                TidalVideoResponse videoArtist = moreMedia.execute().body();
                if (videoArtist != null) {
                    if (videoArtist.getTotalNumberOfItems() != 0) {
                        // Videos and related artists use the constructor that takes an explicit
                        // TYPE, unlike the string-tagged track and album rows.
                        TidalModeItem itemMedia = new TidalModeItem(videoArtist, TidalModeItem.TYPE.ARTIST_VIDEO, artistId);
                        item.add(itemMedia);
                    }
                }
            } catch (IOException e3) {
                e3.printStackTrace();
            }

            // The id is read again from mTidalItem, so here it comes from the artist set by the
            // details call when that call succeeded.
            Call<TidalArtistResponse> ralaterArtist = client.requestGetRelatedArtist(headers, String.valueOf(mTidalItem.getArtist().getId()), query);
            try {
                TidalArtistResponse relatedArtists = ralaterArtist.execute().body();
                if (relatedArtists != null) {
                    if (relatedArtists.getTotalNumberOfItems() != 0) {
                        TidalModeItem modeItem = new TidalModeItem(relatedArtists, TidalModeItem.TYPE.RELATE_ARTIST, String.valueOf(mTidalItem.getArtist().getId()));
                        item.add(modeItem);
                    }
                }
            } catch (IOException e4) {
                e4.printStackTrace();
            }
            // Rows come back in the order the calls ran (top tracks, albums, videos, related
            // artists), with empty or failed ones left out.
            return item;
        }
    }
}
