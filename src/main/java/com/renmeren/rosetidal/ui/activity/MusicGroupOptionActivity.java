/*
 * Shows a popup of actions for a TIDAL group of tracks and carries out the chosen one. The group,
 * its track count, its type and the extra flags come in through the launching intent, and onClick
 * dispatches on the selected menu. Play menus run a background task that loads every track page by
 * page into the shared mTidalModeItem and then hands the whole list to the play service. Playlist
 * menus reuse the same loader without playing, then open a playlist picker; deletion removes the
 * user's playlist and broadcasts a sync request. onRequestLoading sets the mNetworkRequesting
 * flag, which blocks new requests while one is running.
 */
package com.renmeren.rosetidal.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;

import com.renmeren.remotecontrol.define.ControlConst;
import com.renmeren.rosetidal.EventBus.BusProvider;
import com.renmeren.rosetidal.EventBus.UpdateEvent;
import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.common.AsyncTaskParallel;
import com.renmeren.rosetidal.common.RoseApp;
import com.renmeren.rosetidal.common.RoseWareSharedProvider;
import com.renmeren.rosetidal.network.FavoritesAPI;
import com.renmeren.rosetidal.network.PlayListAPI;
import com.renmeren.rosetidal.network.TidalCall;
import com.renmeren.rosetidal.network.data.RoseTrackItem;
import com.renmeren.rosetidal.network.data.TidalGroupItem;
import com.renmeren.rosetidal.network.data.TidalItems;
import com.renmeren.rosetidal.network.data.TidalModeItem;
import com.renmeren.rosetidal.network.data.TidalPlayListItems;
import com.renmeren.rosetidal.network.data.TidalPlaylistResponse;
import com.renmeren.rosetidal.network.data.TrackItemResponse;
import com.renmeren.rosetidal.network.data.TrackResponse;
import com.renmeren.rosetidal.network.data.UserTrackResponse;
import com.renmeren.rosetidal.network.data.UserTidalItems;
import com.renmeren.rosetidal.ui.dialog.AddPlayListDialog;
import com.renmeren.rosetidal.utils.LogUtil;
import com.renmeren.rosetidal.utils.Utils;
import com.renmeren.rosetidal.utils.UtilsKt;
import com.google.gson.Gson;

import java.util.ArrayList;

import retrofit2.Response;

/**
 * The selection state, the menu list, the service binding and the context used here (mIndex, mArr,
 * mService, mContext, mPbLoading, mTidalArr) come from MusicOptionActivity.
 */
public class MusicGroupOptionActivity extends MusicOptionActivity implements View.OnClickListener {

    private String TAG = MusicGroupOptionActivity.class.getSimpleName();

    /**
     * Group received from the intent; its track list is filled by the loader and later read by the
     * playlist code, so both work on the same object.
     */
    private TidalModeItem mTidalModeItem;

    /**
     * Chooses between the plain track endpoint and the wrapped item endpoint when loading TRACK or
     * ALBUM groups; it defaults to true when the extra is absent.
     */
    private boolean mIsTrackList;

    public static final String TIDAL_MODE_ITEM = "tidal_play_mode_Item";
    public static final String TIDAL_TOTAL_INDEX = "tidal_total_index";
    public static final String TIDAL_TOTAL_TYPE = "tidal_total_type";
    public static final String TIDAL_TRACK_LIST = "tidal_track_list";

    /**
     * Page size for each network call, set in onCreate before any task can run.
     */
    private int ONE_CALL_CNT;
    /**
     * Number of tracks the group holds; zero disables adding to a playlist and makes the loader do
     * a single empty pass.
     */
    private int totalTrack;

    /*타이달 재생*/
    private TidalModeItem.TYPE mItemType;
    /**
     * Created at most once for play menus; the playlist menu replaces it each time it is chosen.
     */
    private AllTackAysncTask mAllTrackTask;

    private boolean mIsFavorite;
    private boolean mIsUserMode;
    private String mGroupId;
    private String mSelectPath;
    private int mPosition;
    /**
     * True between onRequestLoading(true) and onRequestLoading(false); apply presses and favorite
     * requests return early while it is set.
     */
    private boolean mNetworkRequesting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTidalModeItem = getIntent().getParcelableExtra(TIDAL_MODE_ITEM);
        totalTrack = getIntent().getIntExtra(TIDAL_TOTAL_INDEX, 0);
        mIsTrackList = getIntent().getBooleanExtra(TIDAL_TRACK_LIST, true);
        mItemType = (TidalModeItem.TYPE) getIntent().getSerializableExtra(TIDAL_TOTAL_TYPE);
        mGroupId = getIntent().getStringExtra("tidal_groupid");
        mIsFavorite = getIntent().getBooleanExtra("tidal_item_is_favorite", false);
        mIsUserMode = getIntent().getBooleanExtra("tidal_item_is_user_mode", false);
        mSelectPath = getIntent().getStringExtra("tidal_item_is_select_path");
        // The default is the field's own value, which is still 0 during onCreate.
        mPosition = getIntent().getIntExtra("tidal_position", mPosition);
        setOptMenu(mItemType, mIsFavorite, mIsUserMode, mGroupId);

        // number of tracks requested per network call
        ONE_CALL_CNT = 50;

        // When the group arrives with no tracks, it is seeded with the list the base activity
        // already holds, so playlist adding and the loader start from those items.
        if (mTidalModeItem != null && mTidalModeItem.getTrack() != null
                && mTidalModeItem.getTrack().getData().size() == 0 ) {
            mTidalModeItem.getTrack().getData().addAll(mTidalArr);
        }

    }

    /**
     * Keeps the request flag and the progress bar in step; every network path calls it with true
     * before and false after, on success and on failure.
     */
    @Override
    protected void onRequestLoading(boolean isLoading) {
        if (isLoading) {
            mNetworkRequesting = true;
            mPbLoading.setVisibility(View.VISIBLE);
        } else {
            mNetworkRequesting = false;
            mPbLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_apply_btn:
                // A press while a request is running is dropped, so the same action is not started
                // twice.
                if (mNetworkRequesting) return;

                // mIndex is -1 while no menu is selected, and the press then does nothing.
                if (mIndex != -1) {
                    int apply = mArr.get(mIndex).getMenuIndex();

                    // play type handed to the service; menus without their own type use 13
                    int type = 13;
                    switch (apply) {
                        case MUSIC_QUEUE_CLEAN_ADD:
                            type = 12;
                            break;
                        case MUSIC_QUEUE_DIRECT_ADD:
                            type = 15;
                            break;
                        case MUSIC_QUEUE_NEXT_ADD:
                            type = 16;
                            break;
                        case MUSIC_ADD_TO_PLAYLIST:
                            // With a total of zero there is nothing to add, so only a toast is
                            // shown.
                            if (totalTrack != 0) {
                                // With a selected path the full track list is loaded first without
                                // playing, and checkPlaylistAdd runs from the task's finish
                                // callback; otherwise the tracks already held are used directly.
                                if (mSelectPath != null) {
                                    type = 13;
                                    mAllTrackTask = new AllTackAysncTask(type, true);
                                    mAllTrackTask.setListener(new onFinishListener() {
                                        @Override
                                        public void onFinish() {
                                            checkPlaylistAdd();
                                        }
                                    });
                                    mAllTrackTask.executeInParallel();
                                } else {
                                    checkPlaylistAdd();
                                }
                            } else {
                                Utils.showToast(mContext, R.string.empty_list);
                            }
                            return;
                        case MUSIC_ADD_TO_FAVORITE:
                            return;
                        case MUSIC_PLAYLIST_DELETE:
                            // Deletion is only offered for the user's own playlists; otherwise the
                            // press is ignored.
                            if(mIsUserMode)
                                onMusicDeleteToPlaylist();
                            return;
                        case MUSIC_FAVORITE_DELETE:
                            return;
                        default:
                            break;
                    }
                    // Only one task is created per activity. Once it exists, later apply presses
                    // for play menus do not start another load, nor does one before the play
                    // service is bound.
                    if (mAllTrackTask == null && mService != null) {
                        mAllTrackTask = new AllTackAysncTask(type);
                        mAllTrackTask.executeInParallel();
                    }
                }
                break;

            case R.id.iv_popup_close:
            case R.id.tv_cancel_btn:
                finish();
                break;
        }
    }

    /**
     * Deletes the playlist with id mGroupId; on success it also broadcasts a single-item sync for
     * TIDAL, and the popup closes on either outcome.
     */
    @Override
    public void onMusicDeleteToPlaylist() {
        onRequestLoading(true);
        PlayListAPI playListAPI = new PlayListAPI();
        playListAPI.deletePlayList(mContext, mGroupId, new PlayListAPI.onCallNetworkListener(){

            @Override
            public void onSuccess(Response response) {
                Intent intent = new Intent("com.renmeren.common.ROSE_SYNC_SINGLE");
                intent.putExtra("sync_type", 5);
                intent.putExtra("sync_app_type", ControlConst.PLAY_TYPE.TIDAL.toString());
                intent.putExtra("app_playlist_id", mGroupId);
                mContext.sendBroadcast(intent);
                Utils.showToast(mContext, R.string.success_remove_from_playlist);
                onRequestLoading(false);
                finish();
            }

            @Override
            public void onFail() {
                onRequestLoading(false);
                finish();
            }
        });

    }

    /**
     * Uses the TIDAL playlist dialog when no user id is stored; otherwise it wraps each track as a
     * TIDAL RoseTrackItem holding the track serialized to JSON by Gson, and opens the shared
     * playlist-add screen.
     */
    private void checkPlaylistAdd() {

        if (RoseWareSharedProvider.getUserId(mContext).isEmpty()) {
            onMusicAddToPlaylist();
        } else {
            ArrayList<RoseTrackItem> trackItems = new ArrayList<>();

            for (TidalItems item : mTidalModeItem.getTrack().getData()) {
                RoseTrackItem trackItem = new RoseTrackItem();
                trackItem.setPLAY_TAG(ControlConst.PLAY_TYPE.TIDAL);
                trackItem.setTrack(new Gson().toJson(item));
                trackItems.add(trackItem);
            }
            UtilsKt.Companion.gotoPlayListAdd(mContext, trackItems, ControlConst.PLAY_TYPE.TIDAL);
            finish();
        }
    }

    /**
     * Fetches the first page of the user's TIDAL playlists and opens AddPlayListDialog with them
     * and the group's track ids; the activity closes only when the dialog reports that it has
     * finished.
     */
    private void onMusicAddToPlaylist() {
        onRequestLoading(true);
        PlayListAPI playListAPI = new PlayListAPI();
        playListAPI.getMyPlayList(mContext, 0, new PlayListAPI.onCallNetworkListener() {
            @Override
            public void onSuccess(Response response) {
                TidalPlaylistResponse data = (TidalPlaylistResponse) response.body();
                TidalModeItem playListItem = new TidalModeItem("playlists", null, data, "");
                ArrayList<TidalPlayListItems> playLists = playListItem.getPlaylist().getData();
                onRequestLoading(false);

                // This local shadows the totalTrack field; it holds the number of playlists
                // reported by the server, not the number of tracks.
                int totalTrack = playListItem.getPlaylist().getTotalNumberOfItems();

                String addTrackIds = "";

                for(TidalItems items : mTidalModeItem.getTrack().getData()){
                    addTrackIds += String.valueOf(items.getId());
                    addTrackIds += ",";
                }
                // Drops the trailing comma added by the loop, e.g. ids 11 and 22 build "11,22,"
                // and become "11,22".
                addTrackIds = addTrackIds.substring(0, addTrackIds.length() - 1);
                AddPlayListDialog dialog = new AddPlayListDialog(mContext, new AddPlayListDialog.onFinshListener() {
                    @Override
                    public void onFinsh() {
                        finish();
                    }
                });
                dialog.setArr(playLists, addTrackIds, totalTrack);
                dialog.show();
            }

            @Override
            public void onFail() {
                onRequestLoading(false);
            }
        });
    }

    /**
     * Sends the group's current favorite state from RoseApp, together with its type and id, to
     * FavoritesAPI; on success it posts an album-favorite refresh event, and it closes the popup
     * either way.
     */
    private void onMusicAddToFavorite() {
        if (mNetworkRequesting) return;
        onRequestLoading(true);
        boolean isFavorite = RoseApp.isFavorite(mItemType, mGroupId);

        FavoritesAPI favoritesAPI = new FavoritesAPI();
        favoritesAPI.addRemoveFavorit(mContext,(TidalItems) null,isFavorite,mItemType,mGroupId,true,new FavoritesAPI.onCallNetworkListener(){

            @Override
            public void onSuccess(Response response) {
                BusProvider.getInstance().post(new UpdateEvent(UpdateEvent.TYPE.REFRESH,UpdateEvent.STATE.ALBUM_FAVORITE));
                onRequestLoading(false);
                finish();
            }

            @Override
            public void onFail() {
                onRequestLoading(false);
                finish();
            }
        });
    }

    /**
     * Callback the loader uses instead of closing the activity when it runs without playing.
     */
    public interface onFinishListener {
        public void onFinish();
    }

    /**
     * Loads every track of the group on a background thread, then either queues them on the play
     * service or reports back through onFinishListener.
     */
    private class AllTackAysncTask extends AsyncTaskParallel {
        int type;

        onFinishListener listener;

        /**
         * When true the loaded tracks are not sent to the service, and onPostExecute calls the
         * listener instead of finish().
         */
        boolean isNotPlay;

        public AllTackAysncTask(int type) {
            this.type = type;
        }

        public AllTackAysncTask(int type, boolean isNotPlay) {
            this.type = type;
            this.isNotPlay = isNotPlay;
        }

        public void setListener(onFinishListener listener) {
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            onRequestLoading(true);
            LogUtil.logD(TAG, "AllTackAysncTask start : " + type);
        }

        /**
         * Runs on the UI thread after loading; without a listener, or when not in no-play mode,
         * the popup simply closes.
         */
        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            onRequestLoading(false);
            LogUtil.logD(TAG, "AllTackAysncTask end : ");

            if (isNotPlay && listener != null) {
                listener.onFinish();
            } else {
                finish();
            }
        }

        /**
         * Pages are requested by offset: the current list size is the offset for the next call, so
         * items already present are not fetched again.
         */
        @Override
        protected Object doInBackground(Object[] objects) {
            int total = totalTrack;
            int limit;
            int page;
            int cnt;

            TidalModeItem mode = mTidalModeItem;
            String path = "";
            // The selected path takes priority over the group's own path, and in that case the
            // track holder is replaced by a new TrackResponse so loading starts again from offset
            // zero.
            if (mSelectPath != null) {
                path = mSelectPath;
            } else {
                path = mode.getPath();
            }
            // load the whole list page by page
            cnt = total < ONE_CALL_CNT ? 1 : total / ONE_CALL_CNT + 1;

            if (mSelectPath != null) {
                mode.setTrack(new TrackResponse());
            }

            // The loop runs total/50 + 1 times, or once when the total is below 50. For a total of
            // 120 this gives three passes: offset 0 with limit 50, offset 50 with limit 50, then
            // offset 100, where 3 * 50 exceeds 120, so the limit becomes 120 - 100 = 20. Passes
            // after the list is full are skipped by the total > size check.
            for (int i = 0; i < cnt; i++) {
                int size = mode.getTrack().getData().size();

                // page is used only to decide whether this call would pass the total and needs a
                // smaller limit; it is not sent to the server.
                page = (size / ONE_CALL_CNT) + 1;
                limit = ONE_CALL_CNT;
                if (page * ONE_CALL_CNT > total) {
                    limit = total - size;
                }

                LogUtil.logD(TAG, "total : " + total + ", cnt :" + i + ",size : " + size + ", page : " + page + ", limit : " + limit + ", type : " + mTidalModeItem.getModelType());
                // TRACK and ALBUM groups use the track endpoints; every other type is read as a
                // user playlist, whose items are wrapped.
                if (mItemType == TidalModeItem.TYPE.TRACK || mItemType == TidalModeItem.TYPE.ALBUM) {
                    if (total > size) {
                        if (mIsTrackList) {
                            // A page that could not be read ends the loading; what has loaded is queued.
                            TrackResponse pageData = new TidalCall().getTidalTrack(mContext, path , size, limit);
                            if (pageData == null) {
                                break;
                            }
                            for(TidalItems tidalItem : pageData.getData()){
                                if (tidalItem != null) {
                                    mode.getTrack().getData().add(tidalItem);
                                }

                            }

                        } else {
                            // Unlike the other endpoints, a failed or empty response here does not
                            // end the loop; the next pass tries again from the same offset.
                            TrackItemResponse data = new TidalCall().getTidalItem(mContext, path , size, limit);
                            if (data != null && data.getData() != null) {
                                for(TidalGroupItem groupItem : data.getData()){
                                    if (groupItem != null && groupItem.getItem() != null) {
                                        mode.getTrack().getData().add(groupItem.getItem());
                                    }
                                }
                            }

                        }
                    }
                } else {
                    if (total > size) {
                        // A page that could not be read ends the loading here too, and whatever
                        // has already loaded is kept.
                        UserTrackResponse pageData = new TidalCall().getTidalPlayListinTrack(mContext, path, size, limit);
                        if (pageData == null) {
                            break;
                        }
                        for(UserTidalItems tidalItems : pageData.getItems()) {
                            if(tidalItems != null) {
                                // The wrapper's type is copied onto the inner item before the item
                                // is stored, so the type survives the unwrapping.
                                tidalItems.getItem().setType(tidalItems.getType());
                                mode.getTrack().getData().add(tidalItems.getItem());
                            }
                        }
                    }
                }
            }
            // Copies the group's tracks into a new ArrayList, which is what setOpenPlayList
            // receives.
            ArrayList<TidalItems> trackList = new ArrayList<>();

            for(TidalItems item : mode.getTrack().getData()) {
                trackList.add(item);
            }
            // The queue type chosen in onClick is passed to the service; a RemoteException is only
            // logged, and the popup still closes in onPostExecute.
            if (!isNotPlay) {
                try {
                    mService.setOpenPlayList(trackList, 0, type, -1);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }
    }
}
