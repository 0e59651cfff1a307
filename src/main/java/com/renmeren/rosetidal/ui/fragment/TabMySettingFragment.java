/*
 * Runs a "my music" tab that switches between seven modes built in the constructor: favourite
 * playlists, own playlists, albums, tracks, artists, videos and a settings panel. onModeResponse
 * makes a mode current, shows either the list body or the settings panel, clears the adapter and
 * asks for the first page through setSubMenu or getMyPlaylist. Network callbacks drop answers for
 * a mode that is no longer current. The scroll listener pages on through requestMore, one request
 * at a time, guarded by mNetworkRequesting. A broadcast receiver and an event-bus subscriber, both
 * registered in onCreate and released in onDestroy, react to cache, options-key, sync and
 * favourite events, while the settings rows store their choices through SharedPrefManager and
 * RoseWareSharedProvider.
 */
package com.renmeren.rosetidal.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.remotecontrol.define.ControlConst;
import com.renmeren.rosetidal.EventBus.BusProvider;
import com.renmeren.rosetidal.EventBus.UpdateEvent;
import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.common.RoseApp;
import com.renmeren.rosetidal.common.RoseWareSharedProvider;
import com.renmeren.rosetidal.common.SharedPrefManager;
import com.renmeren.rosetidal.network.FavoritesAPI;
import com.renmeren.rosetidal.network.LoginAPI;
import com.renmeren.rosetidal.network.PlayListAPI;
import com.renmeren.rosetidal.network.TidalCall;
import com.renmeren.rosetidal.network.data.Artist;
import com.renmeren.rosetidal.network.data.ModeItem;
import com.renmeren.rosetidal.network.data.SubScriptionResponse;
import com.renmeren.rosetidal.network.data.TidalArtistResponse;
import com.renmeren.rosetidal.network.data.TidalItems;
import com.renmeren.rosetidal.network.data.TidalModeItem;
import com.renmeren.rosetidal.network.data.TidalPlayListItems;
import com.renmeren.rosetidal.network.data.TidalPlaylistResponse;
import com.renmeren.rosetidal.network.data.TidalVideoItems;
import com.renmeren.rosetidal.network.data.TidalVideoResponse;
import com.renmeren.rosetidal.network.data.TrackResponse;
import com.renmeren.rosetidal.network.data.UserTidalArtistResponse;
import com.renmeren.rosetidal.network.data.UserTidalPlayListResponse;
import com.renmeren.rosetidal.network.data.UserTidalVideoResponse;
import com.renmeren.rosetidal.network.data.UserTrackResponse;
import com.renmeren.rosetidal.service.CacheFileCheckService;
import com.renmeren.rosetidal.ui.activity.MusicGroupOptionActivity;
import com.renmeren.rosetidal.ui.activity.TidalLoginActivity;
import com.renmeren.rosetidal.ui.adapter.TidalListItemAdapter;
import com.renmeren.rosetidal.ui.adapter.TidalUserListItemAdapter;
import com.renmeren.rosetidal.ui.dialog.CacheDeleteDialog;
import com.renmeren.rosetidal.ui.dialog.CacheSizeSetDialog;
import com.renmeren.rosetidal.ui.dialog.CreateCacheDialog;
import com.renmeren.rosetidal.ui.dialog.CreateNewPlayListDialog;
import com.renmeren.rosetidal.ui.dialog.CustomDialog;
import com.renmeren.rosetidal.ui.dialog.IpSettingDialog;
import com.renmeren.rosetidal.ui.dialog.SoundQualityDialog;
import com.renmeren.rosetidal.ui.dialog.SyncDataUpdateProcessDialog;
import com.renmeren.rosetidal.ui.view.CusFilterView;
import com.renmeren.rosetidal.ui.view.TopMenuView;
import com.renmeren.rosetidal.utils.LogUtil;
import com.renmeren.rosetidal.utils.Utils;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Response;

/**
 * One onClick below dispatches by view id for every settings row that registers this fragment.
 * List rows, the login row and the quality row use their own listener fields instead.
 */
public class TabMySettingFragment extends TabMainBaseFragment implements View.OnClickListener {
    /**
     * Extra key put on the intent that opens the external folder activity; its value is
     * TYPE.TIDAL_CACHE as a string, which tells that screen what the folder is for.
     */
    public static final String FOLDER_TYPE = "folder_type";
    private String TAG = "TabMySettingFragment";
    private CusFilterView mFilterView;
    private int mMyOnlyPlaylistSize = 0;
    /**
     * Index of the own-playlist mode, the second entry added in the constructor. onModeResponse
     * shows the add-playlist button only at this index, and the playlist callbacks and requestMore
     * use it to route to PlayListAPI instead of the favourites API.
     */
    private final int MY_PLAYLIST_INDEX = 1;
    private RelativeLayout mRlBodyView;
    private LinearLayout mLlSettingView;
    private RelativeLayout mRlLogInVBg;
    private TextView mTvLogin;
    private TopMenuView mTopMenuView;
    private TidalUserListItemAdapter mAdapter;
    private TextView mTvSoundQuality;
    /**
     * Index into mSoundQualityList. It is clamped to SharedPrefManager.getHighestSoundQuality when
     * the logged-in state is shown and whenever the user picks a quality.
     */
    private int mSoundQualityPos;
    private TextView mTvPlaylistAdd;
    private RecyclerView mRv;
    private ProgressBar mPbLoading;
    private TextView mEmpty;

    private String[] mSoundQualityList;
    private OnModeChangeListener changeListener;

    private TextView mTvAccountName;
    private TextView mTvSubScription;
    private TextView mTvValidUntil;
    private ImageView mIvIsUseCachePlay;
    /**
     * Mirrors the stored use-cache preference; checkUseCache refreshes it and the cache rows'
     * visibility together.
     */
    private boolean mIsUseCache;
    private TextView mTvCachePath;
    private ScrollView mSvBody;
    private TextView mTvCurrentCapacity;
    private ProgressBar mPbCurrentCapacity;
    private TextView mTvSize;
    private TextView mTvIpSetMode;
    private RelativeLayout mRlCachePath;
    private RelativeLayout mRlCacheCapacity;
    private RelativeLayout mRlSync;
    private RelativeLayout mRlSyncMode;
    /**
     * Mirrors the app sync mode kept by RoseWareSharedProvider. It decides whether the sync row is
     * visible and whether the sync-mode switch is shown as selected.
     */
    private boolean mIsSyncMode = false;
    /**
     * Set by a click on the sync-mode row so that the next ROSE_SYNC_CHECK_VALUE reply is treated
     * as a request to toggle sync mode. The receiver clears it again, so later replies run the
     * plain sync flow.
     */
    private boolean mIsSyncCheck = false;

    /**
     * Handles the five actions listed in registerReceiver. With no handler given at registration,
     * onReceive runs on the main thread, so the cases update views directly.
     */
    private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                TidalModeItem item ;
                switch (intent.getAction()) {
                    case "com.renmeren.common.ACTION_TIDAL_CACHE_PATH":
                        // The "Value" extra is the parent folder the user picked, and the cache
                        // goes into a TidalCache folder below it; a pick of "/storage/usb" gives
                        // "/storage/usb/TidalCache". An empty value skips straight to refreshing
                        // the label.
                        String path = intent.getStringExtra("Value");
                        if(path.length() > 0) {
                            String befor_path = SharedPrefManager.getCachePath(mContext);
                            String cache_path = path+ "/TidalCache";
                            // Checks the old folder, not the new one. If the stored path equals
                            // the new one but that folder has gone, the branch still runs, so the
                            // folder is recreated and the settings are applied again.
                            boolean isAlready = new File(befor_path).exists();

                            // 기존 public Path와 동일하면 폴더를 삭제하고 다시 셋팅하지는 않는다.
                            if(!(befor_path.equals(cache_path) && isAlready)) {
                                // 경로를 바꾸었으면 변경이 되었음으로 이전 데이터를 삭제 해 주어야한다.
                                mContext.startService(CacheFileCheckService.getCacheFileCheckService(mContext, befor_path,CacheFileCheckService.CACHE_DELETE,false ));
                                LogUtil.logD(TAG, "cache_path = " + path);
                                // mkdirs also creates any missing parent folders. makeFile only
                                // writes its marker when the folder exists as a directory, so it
                                // depends on this step.
                                File cache_file = new File(cache_path);
                                if (!cache_file.exists()) {
                                    cache_file.mkdirs();
                                }
                                // A .nomedia file tells the Android media scanner to skip the
                                // folder, so cached audio does not show up in media libraries.
                                makeFile(new File(cache_path), cache_path + "/.nomedia");
                                // The new path is stored only after the delete service has been
                                // handed the old one, and cache play is switched on because a
                                // chosen folder implies the cache is wanted. checkUseCache then
                                // shows the path and capacity rows.
                                SharedPrefManager.setCachePath(mContext, cache_path);
                                SharedPrefManager.setUseCachePlay(mContext,true);
                                checkUseCache();
                            }

                        }
                        // Runs whether or not a new path was applied, re-reading the stored path
                        // so that the label always matches what is saved; a missing folder shows
                        // the no-directory message instead.
                        if(!new File(SharedPrefManager.getCachePath(mContext)).exists())
                        {
                            mTvCachePath.setText(R.string.toast_no_dir);
                        } else {
                            mTvCachePath.setText(SharedPrefManager.getCachePath(mContext));
                        }

                        break;
                    case "com.renmeren.common.ACTION_TIDAL_CACHE_STORAGE_UPDATE" :
                        // Reloads the current mode. In the settings panel this recomputes the used
                        // size, the total size and the capacity bar.
                        onModeResponse(mModeArr.get(getCurrentPosition()),getCurrentPosition());
                        break;
                    case "com.renmeren.common.ACTION_ROSE_KEY_OPTION" :
                        // mIsResume is a flag kept by the base class; the options key is ignored
                        // unless it is set.
                        if(!mIsResume)
                        {
                            return;
                        }
                        // The adapter's current list item, whose focus position is the highlighted
                        // row.
                        item = mAdapter.getItem();
                        // Video and artist rows have no tracks to offer in the options screen.
                        if(item == null || item.getFocusPosition()<0
                                || item.getModelType() == TidalModeItem.TYPE.VIDEO || item.getModelType() == TidalModeItem.TYPE.ARTIST)
                        {
                            return;
                        }
                        // An empty track list is written to a file named after the current time in
                        // milliseconds, and that name is passed on as "tidal_file". If the write
                        // fails, no options screen opens.
                        String fileName = String.valueOf(System.currentTimeMillis());
                        Utils.makeFileCheck(fileName);
                        TrackResponse trackRes = new TrackResponse();
                        ArrayList<TidalItems> data = new ArrayList<>();
                        trackRes.setItems(data);
                        boolean res =  Utils.writeMusicDataFile(fileName ,trackRes);
                        if(!res)
                        {
                            return;
                        }
                        // The group id derived from the focused row is used twice: to look up
                        // whether the row is a favourite and as the "tidal_groupid" extra.
                        String group_id = Utils.setGropupID(item,item.getFocusPosition());
                        boolean isFavorite = RoseApp.isFavorite(item.getModelType(),group_id);
                        String select_path  = null;
                        // Playlist and album rows pass the whole list item together with a path to
                        // load. Any other type, in practice tracks, replaces this with a one-track
                        // item below.
                        TidalModeItem modeItem = item;
                        if(item.getModelType() == TidalModeItem.TYPE.PLAYLIST)
                        {
                            // The playlist's uuid becomes the path the options screen loads its
                            // tracks from.
                            TidalPlayListItems playListItem = item.getPlaylist().getData().get(item.getFocusPosition());
                            String playlist_id = playListItem.getUuid();
                            select_path = Utils.setTidalPath("playlists", playlist_id, "items");
                        }
                        else if(item.getModelType() == TidalModeItem.TYPE.ALBUM )
                        {
                            // The album id is read from the track data at the focus position,
                            // because albums are listed through track-shaped responses; see the
                            // default branch of setSubMenu.
                            String album_id = String.valueOf(item.getTrack().getData().get(item.getFocusPosition()).getId());
                            // An album with videos is read from its items, as the row's More button does.
                            select_path = Utils.setTidalPath("albums",album_id, mAdapter.isTrackList() ? "tracks" : "items");
                        }
                        else {
                            // A single track needs no path. The focused track alone is wrapped in
                            // a new "tracks" mode item, so the options screen acts only on that
                            // row.
                            data.add(item.getTrack().getData().get(item.getFocusPosition()));
                            trackRes.setItems(data);
                            modeItem = new TidalModeItem("tracks", trackRes, null,null);
                            modeItem.setTrack(trackRes);
                        }
                        boolean isTrack = mAdapter.isTrackList();
                        Intent it = new Intent(mContext , MusicGroupOptionActivity.class);
                        it.putExtra("tidal_item_is_favorite", isFavorite);
                        // True only for playlists that are not favourites, which is the same
                        // own-playlist test onPlayListItemClick uses.
                        it.putExtra("tidal_item_is_user_mode", item.getModelType() == TidalModeItem.TYPE.PLAYLIST && !isFavorite);
                        it.putExtra("tidal_item_is_select_path", select_path);
                        it.putExtra("tidal_groupid", group_id);
                        it.putExtra("tidal_file", fileName);
                        it.putExtra("tidal_position", item.getFocusPosition());
                        it.putExtra("tidal_play_mode_Item", modeItem);
                        // The total is taken from the adapter, counted as a track list or a
                        // non-track list according to isTrackList.
                        it.putExtra("tidal_total_index",mAdapter.getTotalNumberOfTrack(isTrack));
                        it.putExtra("tidal_total_type",item.getModelType());
                        it.putExtra("tidal_track_list",isTrack);
                        mContext.startActivity(it);
                        break;
                    case "com.renmeren.common.ROSE_SYNC_MODE_CHANGE" :
                        // A missing extra counts as sync mode on. This case only mirrors the new
                        // value in the views; nothing is stored here.
                        mIsSyncMode = intent.getBooleanExtra("Value", true);
                        mRlSync.setVisibility(mIsSyncMode ? View.VISIBLE : View.GONE);
                        mRlSyncMode.setSelected(mIsSyncMode);
                        break;
                    case "com.renmeren.common.ROSE_SYNC_CHECK_VALUE" :
                        // "Value" carries the current play type. The reply runs one of two flows,
                        // chosen by mIsSyncCheck, which a click on the sync-mode row sets.
                        String mode = intent.getStringExtra("Value");
                        if(mode != null) {
                            if (mIsSyncCheck) {
                                mIsSyncCheck = false;
                                // While one of these three streaming play types is active, sync
                                // mode cannot be toggled and only a toast is shown. mIsSyncCheck
                                // is already cleared, so the next reply runs the plain sync flow.
                                if (mode.equals(ControlConst.PLAY_TYPE.TIDAL.toString())
                                        || mode.equals(ControlConst.PLAY_TYPE.QOBUZ.toString())
                                        || mode.equals(ControlConst.PLAY_TYPE.BUGS.toString())) {
                                    Utils.showToast(mContext, R.string.sync_use_off_fail);
                                } else {
                                    CustomDialog dialog = new CustomDialog(mContext, getString(R.string.sync_use), getString(R.string.sync_mode_comment), true, true,
                                            CustomDialog.CONTENT_LINE.LINE_3);
                                    dialog.setListener(new CustomDialog.onItemClikListener() {
                                        @Override
                                        public void onOk() {
                                            // The toggle happens only after confirmation and is
                                            // persisted through RoseWareSharedProvider, so init
                                            // restores it next time.
                                            mIsSyncMode = !mIsSyncMode;
                                            mRlSync.setVisibility(mIsSyncMode ? View.VISIBLE : View.GONE);
                                            mRlSyncMode.setSelected(mIsSyncMode);
                                            RoseWareSharedProvider.setAppSyncMode(mContext, mIsSyncMode);
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                                    dialog.show();
                                }
                            } else {
                                // Plain sync flow. The TIDAL play type opens the progress dialog
                                // at once, the other two streaming types only show a toast, and
                                // any other type asks for confirmation before opening it.
                                if (mode.equals(ControlConst.PLAY_TYPE.TIDAL.toString())) {
                                    new SyncDataUpdateProcessDialog(mContext).show();
                                } else if (mode.equals(ControlConst.PLAY_TYPE.QOBUZ.toString())) {
                                    Utils.showToast(mContext, R.string.syncing_qobuz);
                                } else if (mode.equals(ControlConst.PLAY_TYPE.BUGS.toString())) {
                                    Utils.showToast(mContext, R.string.syncing_bugs);
                                } else {
                                    final CustomDialog dialog = new CustomDialog(mContext, getString(R.string.sync), getString(R.string.sync_comment), true, true);
                                    dialog.setListener(new CustomDialog.onItemClikListener() {
                                        @Override
                                        public void onOk() {
                                            dialog.dismiss();
                                            new SyncDataUpdateProcessDialog(mContext).show();
                                        }

                                        @Override
                                        public void onCancel() {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.show();
                                }
                            }
                        }
                        break;
                }
            }
        }
    };

    /**
     * Builds the modes once per instance, in a fixed order that sets their indices: own playlists
     * at 1 (MY_PLAYLIST_INDEX) and settings last. The titles come from the application context
     * because a fragment has no context of its own while it is being constructed.
     */
    public TabMySettingFragment() {

        mModeArr.add(new ModeItem(RoseApp.getContext().getResources().getString(R.string.user_playlist_by_tidal_title), "new", true, false));
        mModeArr.add(new ModeItem(RoseApp.getContext().getResources().getString(R.string.user_playlist_title), "new", true, false, false, false));
        mModeArr.add(new ModeItem(RoseApp.getContext().getResources().getString(R.string.user_album_title), "new", false, false, true, false));
        mModeArr.add(new ModeItem(RoseApp.getContext().getResources().getString(R.string.user_track_title), "new", false, false, false, true));
        mModeArr.add(new ModeItem(RoseApp.getContext().getString(R.string.user_artists_title), "new", false, true, false, false));
        mModeArr.add(new ModeItem(RoseApp.getContext().getResources().getString(R.string.user_videos_title), "new", false, true));
        mModeArr.add(new ModeItem(RoseApp.getContext().getResources().getString(R.string.user_setting_title), "new", false, false, false, false));
    }

    @Override
    protected int getInflateResourceId() {
        return R.layout.fragment_my_setting;
    }

    /**
     * Called with mView and mContext already set. The views are looked up first, then
     * onModeResponse loads the current mode, and only afterwards are the top menu and filter
     * wired. The first onModeResponse therefore finds mTopMenuView still null and skips the
     * all-play visibility.
     */
    @Override
    protected void init() {
        // The hosting activity is told about mode changes only if it implements
        // OnModeChangeListener; otherwise changeListener stays null and onModeResponse skips the
        // call.
        if (mContext instanceof OnModeChangeListener) {
            changeListener = (OnModeChangeListener) mContext;
        }

        mRlBodyView = (RelativeLayout) mView.findViewById(R.id.rl_body_view);
        mLlSettingView = (LinearLayout) mView.findViewById(R.id.ll_setting_view);
        // The initial state shows the list body. onModeResponse swaps it for the settings panel
        // when settings is the current mode.
        mRlBodyView.setVisibility(View.VISIBLE);
        mLlSettingView.setVisibility(View.GONE);

        mTvAccountName = (TextView) mView.findViewById(R.id.tv_account_name);
        mTvSubScription = (TextView) mView.findViewById(R.id.tv_right);
        mTvValidUntil = (TextView) mView.findViewById(R.id.tv_right_sub);

        mTvIpSetMode = (TextView) mView.findViewById(R.id.tv_ip_set_mode);

        mRlSync = (RelativeLayout)mView.findViewById(R.id.rl_sync);
        mRlSyncMode  = (RelativeLayout)mView.findViewById(R.id.rl_sync_mode);
        mIvIsUseCachePlay = (ImageView) mView.findViewById(R.id.iv_use_cache);
        mTvCachePath = (TextView) mView.findViewById(R.id.tv_cache_path_url);
        TextView tvCachePath = (TextView) mView.findViewById(R.id.tv_cache_path_select);
        tvCachePath.setOnClickListener(this);
        mTvSize = (TextView) mView.findViewById(R.id.tv_size);
        mSvBody = (ScrollView) mView.findViewById(R.id.sv_body);
        mRlCachePath = (RelativeLayout) mView.findViewById(R.id.rl_cache_path);
        mRlCacheCapacity = (RelativeLayout) mView.findViewById(R.id.rl_cache_capacity);
        mTvCurrentCapacity = (TextView) mView.findViewById(R.id.tv_current_capacity);
        mPbCurrentCapacity = (ProgressBar) mView.findViewById(R.id.sb_cache_capacity_progress);
        mRlCachePath.setOnClickListener(this);
        ((RelativeLayout) mView.findViewById(R.id.rl_use_cache)).setOnClickListener(this);
        ((TextView) mView.findViewById(R.id.tv_cache_delete)).setOnClickListener(this);
        ((TextView) mView.findViewById(R.id.tv_capacity_setting)).setOnClickListener(this);

        mTvLogin = (TextView) mView.findViewById(R.id.tv_login_title);
        mRlLogInVBg = (RelativeLayout) mView.findViewById(R.id.rl_login_bg);
        RelativeLayout rlLoginView = (RelativeLayout) mView.findViewById(R.id.rl_login);
        rlLoginView.setOnClickListener(onLoginClickListener);

        mTvSoundQuality = (TextView) mView.findViewById(R.id.tv_quality_name);
        RelativeLayout rlQualityView = (RelativeLayout) mView.findViewById(R.id.rl_quality);
        rlQualityView.setOnClickListener(onQualityClickListener);
        mSoundQualityList = mContext.getResources().getStringArray(R.array.tidal_sound_quality);
        // The stored index is used directly as an array index, so it must lie within the
        // tidal_sound_quality array.
        mSoundQualityPos = SharedPrefManager.getSoundQuality(mContext);
        mTvSoundQuality.setText(mSoundQualityList[mSoundQualityPos]);

        TextView mTvHeader = (TextView) mView.findViewById(R.id.tv_header);
        mTvHeader.setText(R.string.my_music_title);

        mTvPlaylistAdd = (TextView) mView.findViewById(R.id.tv_add_playlist);
        mRv = (RecyclerView) mView.findViewById(R.id.rv_list);
        mPbLoading = (ProgressBar) mView.findViewById(R.id.pb_loading);
        mEmpty = (TextView)mView.findViewById(R.id.tv_empty);

        mAdapter = new TidalUserListItemAdapter(mContext, itemClickListener);
        mRv.setAdapter(mAdapter);
        mRv.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        mRv.addOnScrollListener(onScrollListener);
        mEmpty.setVisibility(View.GONE);

        // Sets only the label for automatic or manual mode; the address itself is set by the IP
        // dialog in onClick.
        mTvIpSetMode.setText(SharedPrefManager.getTidalIpAutomatic(mContext)?R.string.tidal_ip_set_automatic : R.string.tidal_ip_set_menual);

        mRlSync.setOnClickListener(this);
        mRlSyncMode.setOnClickListener(this);
        ((ImageView) mView.findViewById(R.id.tv_sync_info)).setOnClickListener(this);
        RelativeLayout rl_ip = (RelativeLayout) mView.findViewById(R.id.rl_ip_set);
        rl_ip.setOnClickListener(this);

        // Restores the persisted sync mode so that the sync row's visibility and the switch state
        // match it from the start.
        mIsSyncMode = RoseWareSharedProvider.getAppSyncMode(mContext);
        mRlSync.setVisibility(mIsSyncMode? View.VISIBLE : View.GONE);
        mRlSyncMode.setSelected(mIsSyncMode);

        // This runs before mTopMenuView is assigned below, so this first call leaves the all-play
        // buttons as they are in the layout.
        onModeResponse(mModeArr.get(getCurrentPosition()), getCurrentPosition());

        mTopMenuView = (TopMenuView) mView.findViewById(R.id.cus_top_menu);
        mTopMenuView.setListener(topMenuListener);
        mFilterView = (CusFilterView) mView.findViewById(R.id.cus_filter_view);
        mFilterView.setListener(filterListener);

        // The dialog returns a name and a group id. When the playlist is created, onReset reloads
        // the current mode, so the new playlist appears if own playlists are on screen. A failure
        // does nothing.
        mTvPlaylistAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateNewPlayListDialog dialog = new CreateNewPlayListDialog(mContext);
                dialog.setListener(new CreateNewPlayListDialog.onFinishListener() {
                    @Override
                    public void onWorkFinish(String play_name, String group_id) {
                        new PlayListAPI().addCreatePlayList(mContext,play_name, group_id, new FavoritesAPI.onCallNetworkListener() {
                            @Override
                            public void onSuccess(Response response) {
                                Utils.showToast(mContext,R.string.sucess_playlist_create);
                                topMenuListener.onReset();
                            }

                            @Override
                            public void onFail() {

                            }
                        });

                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Registration here is paired with onDestroy. unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered, so the two must stay
     * balanced.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusProvider.getInstance().register(this);
        registerReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
        mContext.unregisterReceiver(mIntentReceiver);
    }

    /**
     * Every action added here needs a matching case in mIntentReceiver, and any action without one
     * is ignored there.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.renmeren.common.ACTION_TIDAL_CACHE_PATH");
        filter.addAction("com.renmeren.common.ACTION_TIDAL_CACHE_STORAGE_UPDATE");
        filter.addAction("com.renmeren.common.ACTION_ROSE_KEY_OPTION");
        filter.addAction("com.renmeren.common.ROSE_SYNC_CHECK_VALUE");
        filter.addAction("com.renmeren.common.ROSE_SYNC_MODE_CHANGE");
        mContext.registerReceiver(mIntentReceiver, filter);
    }

    /**
     * Returns null when dir is not a directory; otherwise it returns the File for path, whether it
     * was just created or already there. An IOException is printed and the outcome is logged, and
     * the caller ignores the returned value.
     */
    private File makeFile(File dir, String path) {
        File file = null;
        if (dir.isDirectory()) {
            file = new File(path);
            if (!file.exists()) {
                boolean isSuccess = false;
                try {
                    isSuccess = file.createNewFile();
                } catch (IOException ex) {
                    ex.printStackTrace();
                } finally {
                    LogUtil.logD(TAG, "isSuccess = " + isSuccess);
                }
            } else {
                LogUtil.logD(TAG, "file.exists");
            }
        }
        return file;
    }

    /**
     * Otto calls this for each posted UpdateEvent. Only REFRESH events for album or track
     * favourites reload the current mode, so the lists pick up favourite changes made on other
     * screens.
     */
    @Subscribe
    public void onReceiverEvent(UpdateEvent event) {
        UpdateEvent.STATE state = event.getmState();
        UpdateEvent.TYPE type = event.getmType();

        if (type == UpdateEvent.TYPE.REFRESH) {
            if (state == UpdateEvent.STATE.ALBUM_FAVORITE || state == UpdateEvent.STATE.TRACK_FAVORITE) {
                topMenuListener.onReset();
            }
        }
    }


    //FirstTop Top Click Listener;
    TopMenuView.onTopMenuListener topMenuListener = new TopMenuView.onTopMenuListener() {

        @Override
        public void onReset() {
            // Reloads the current mode from its first page; it is also called after a playlist is
            // created and on favourite refresh events.
            onModeResponse(mModeArr.get(getCurrentPosition()), getCurrentPosition());
        }

        @Override
        public void onAllPlay() {
            // All-play passes 0 and shuffle passes 1, handed to setAllPlay as mediaPlayListType.
            setAllPlay(0);
        }

        @Override
        public void onShufflePlay() {
            setAllPlay(1);
        }

        @Override
        public void onKeyboardFocus(boolean isFocus) {

        }

        @Override
        public void onShow(boolean isShow, int gravity_type) {

        }
    };

    CusFilterView.OnClickListener filterListener = new CusFilterView.OnClickListener() {
        @Override
        public void onFilterChange() {
            // A filter change reloads the current mode from offset 0.
            onModeResponse(mModeArr.get(getCurrentPosition()), getCurrentPosition());
        }
    };


    // Item 클릭
    TidalListItemAdapter.onItemClickListener itemClickListener = new TidalListItemAdapter.onItemClickListener() {
        @Override
        public void onItemClick(TidalModeItem item, int position) {
            // The adapter count is the end of the sub-list, so it must not exceed the size of the
            // track data or subList throws.
            int totalCount = mAdapter.getItemCount();

            int audibleMode = Utils.getPlayTypeProperty();

            ArrayList<TidalItems> tracksItems = new ArrayList<TidalItems>();
            // Above 16, the clicked track and all after it are queued with start index 0: a click
            // at position 3 in 10 rows queues rows 3 to 9, seven tracks, with playback starting on
            // the clicked one. Otherwise only the clicked track is sent.
            if (audibleMode > 16) {
                tracksItems.addAll(item.getTrack().getData().subList(position, totalCount));
            } else {
                tracksItems.add(item.getTrack().getData().get(position));
            }

            int startIndex = 0;
            // The type handed on is Utils.getRealType of the same property value that chose
            // between the two branches above.
            int type = Utils.getRealType(audibleMode);
            Utils.sendPlayTrackArr(mContext, tracksItems, startIndex, type, -1);
        }

        @Override
        public void onPlayListItemClick(TidalModeItem item, int position) {
            String uuid = item.getPlaylist().getData().get(position).getUuid();
            // A playlist counts as the user's own when it is not among the favourites; this flag
            // goes to Utils.getTrackFromPlaylist.
            boolean isMyPlayList =  !RoseApp.isFavorite(TidalModeItem.TYPE.PLAYLIST, uuid);
            Utils.getTrackFromPlaylist(mContext, item, position, isMyPlayList);
        }

        @Override
        public void onAlbumItemClick(TidalModeItem item, int position) {
            Utils.getTrackFromAlbum(mContext, item, position);
        }

        @Override
        public void onVideoClick(TidalModeItem item, int position) {
            // Follows the same rule as onItemClick but for video rows: from the clicked row to the
            // adapter count above 16, otherwise just the clicked video.
            int totalCount = mAdapter.getItemCount();
            int audibleMode = Utils.getPlayTypeProperty();

            ArrayList<TidalVideoItems> videoItems = new ArrayList<TidalVideoItems>();
            if (audibleMode > 16) {
                videoItems.addAll(item.getVideo().getData().subList(position, totalCount));
            } else {
                videoItems.add(item.getVideo().getData().get(position));
            }

            int type = Utils.getRealType(audibleMode);
            Utils.sendPlayVideoArr(mContext, videoItems, 0, type, -1);
        }
    };

    /**
     * Only TRACK and VIDEO lists are sent, the whole list from index 0 with type 15; any other
     * type, or missing data, does nothing. onModeResponse shows the all-play buttons only for
     * modes with tracks or videos.
     */
    private void setAllPlay(int mediaPlayListType) {
        TidalModeItem item = mAdapter.getItem();
        if (item == null) return;

        switch (item.getModelType()) {
            case TRACK:
                if (item.getTrack() != null && item.getTrack().getData() != null) {
                    Utils.sendPlayTrackArr(mContext, item.getTrack().getData(), 0, 15, mediaPlayListType);
                }
                break;
            case VIDEO:
                if(item.getVideo() != null && item.getVideo().getData() != null) {
                    Utils.sendPlayVideoArr(mContext, item.getVideo().getData(), 0, 15, mediaPlayListType);
                }
        }

    }

    /**
     * Makes a mode current. It stores the position in the inherited mCurrentPosition, which the
     * async callbacks and requestMore read later, and marks the mode and writes its name into the
     * sub-header. It then notifies the activity, switches between the settings panel and the list
     * body, clears the list and sends one first-page request for each list flag the mode has. It
     * does nothing while mContext is null.
     */
    public void onModeResponse(ModeItem mode, int mCurrentPosition) {

        if(mContext == null)
        {
            return;
        }
        this.mCurrentPosition = mCurrentPosition;
        if (mModeArr.get(this.mCurrentPosition) != null) {
            mModeArr.get(this.mCurrentPosition).setSelected(true);
            TextView mSubHeaderTextView = (TextView) mView.findViewById(R.id.tv_sub_header);
            mSubHeaderTextView.setText(mModeArr.get(this.mCurrentPosition).getName());
        }

        if (changeListener != null) {
            changeListener.onModeChangeFg(this);
        }

        // The add-playlist button belongs only to the own-playlist mode.
        if (this.mCurrentPosition == MY_PLAYLIST_INDEX) {
            mTvPlaylistAdd.setVisibility(View.VISIBLE);
        } else {
            mTvPlaylistAdd.setVisibility(View.GONE);
        }

        // Settings mode is recognised by comparing the mode name with the settings title string,
        // so no other mode may share that title.
        if (mode.getName().equals(mContext.getResources().getString(R.string.user_setting_title))) {
            // loginStateChange takes a logged-out flag, hence the negation.
            loginStateChange(!Utils.isTidalLogin(mContext));
            mLlSettingView.setVisibility(View.VISIBLE);
            mRlBodyView.setVisibility(View.GONE);

            String path = SharedPrefManager.getCachePath(mContext);
            if(!new File(SharedPrefManager.getCachePath(mContext)).exists()) {
                mTvCachePath.setText(R.string.toast_no_dir);
            } else {
                mTvCachePath.setText(path);
            }
            checkUseCache();

            // The used size is read from the cache folder; the total comes from the stored cache
            // size setting.
            File file = new File(path);
            long dirSize = Utils.getFolderSize(file);

            long settingSize = SharedPrefManager.getCacheSize(mContext);
            // When the folder is missing, both labels show "0" rather than formatted sizes.
            if(file.exists()) {

                String size = String.format(mContext.getString(R.string.cache_use_size), Utils.getFileSize(dirSize, true));
                mTvCurrentCapacity.setText(size);
                String totalSize = String.format(mContext.getString(R.string.cache_total_size), Utils.getFileSize(settingSize, true));
                mTvSize.setText(totalSize);
            } else {
                String size = String.format(mContext.getString(R.string.cache_use_size),"0" );

                mTvCurrentCapacity.setText(size);
                String totalSize = String.format(mContext.getString(R.string.cache_total_size), "0");
                mTvSize.setText(totalSize);
            }

            int platePos = 0;

            // Percentage of the limit in use, rounded up: 150 of 1000 gives 15 and 151 of 1000
            // gives 16 (15.1 rounded up). A zero on either side leaves the bar at 0 and avoids
            // dividing by zero.
            if (dirSize != 0 && settingSize != 0) platePos = (int)Math.ceil((float)dirSize / (double)settingSize * 100);

            mPbCurrentCapacity.setProgress(platePos);
        } else {
            mRlBodyView.setVisibility(View.VISIBLE);
            mLlSettingView.setVisibility(View.GONE);
        }

        if (mTopMenuView != null) {
            // Only modes with tracks or videos get the all-play buttons, which matches the two
            // types setAllPlay handles.
            mTopMenuView.setAllPlayVisible(mode.isHasTracks() || mode.isHasVideos() ? View.VISIBLE : View.GONE);
        }

        if (mAdapter != null) {
            // The old list is cleared and the adapter re-attached before the new requests, so the
            // previous mode's rows are not shown while loading.
            mAdapter.setData(null);
            mRv.setAdapter(mAdapter);
        }
        // Each flag sends its own first-page request. The mode name goes along so that the
        // callback can drop the answer if the user has switched modes by then.
        if (mode.isHasPlaylistsByTidal()) {
            setSubMenu("playlists", 0, mModeArr.get(this.mCurrentPosition).getName());
        }

        if (mode.isHasPlaylists()) {
            getMyPlaylist(0);
        }

        if (mode.isHasAlbums()) {
            setSubMenu("albums", 0, mModeArr.get(this.mCurrentPosition).getName());
        }

        if (mode.isHasTracks()) {
            setSubMenu("tracks", 0, mModeArr.get(this.mCurrentPosition).getName());
        }

        if (mode.isHasArtists()) {
            setSubMenu("artists", 0, mModeArr.get(this.mCurrentPosition).getName());
        }

        if (mode.isHasVideos()) {
            setSubMenu("videos", 0, mModeArr.get(this.mCurrentPosition).getName());
        }
    }
    /**
     * Only TIDAL_CACHE is used here, as the FOLDER_TYPE extra value.
     */
    public enum TYPE {
        TIDAL_CACHE,
        CD,
        MCU,
        NONE
    }

    /**
     * Offset 0 replaces the list; any other offset appends the new page to the playlists already
     * held by the adapter. Every outcome clears the loading state, so paging can continue.
     */
    private void getMyPlaylist(final int offset) {
        onRequestLoading(true);
        new PlayListAPI().getMyPlayList(mContext, offset, new PlayListAPI.onCallNetworkListener() {
            @Override
            public void onSuccess(final Response response) {
                // The user has left My playlists for another mode: this answer is not shown.
                if (mCurrentPosition != MY_PLAYLIST_INDEX) {
                    onRequestLoading(false);
                    return;
                }
                TidalPlaylistResponse listResponse;
                listResponse = (TidalPlaylistResponse) response.body();
                if (offset == 0) {
                    mAdapter.setData(new TidalModeItem("playlists", null, listResponse, ""));
                } else {
                    // Appending relies on the adapter still holding the playlist item from an
                    // earlier page, which is true while the own-playlist mode stays current.
                    TidalModeItem item = mAdapter.getItem();
                    ArrayList<TidalPlayListItems> data = item.getPlaylist().getData();
                    for (TidalPlayListItems res : listResponse.getData()) {
                        data.add(res);
                    }
                    mAdapter.setData(item);
                }
                onRequestLoading(false);
            }

            @Override
            public void onFail() {
                onRequestLoading(false);
            }
        });
    }

    /**
     * path names the favourites category and decides how the body is cast and converted into the
     * response type the adapter uses. Staleness is checked by mode name rather than position
     * because the callback only has modName.
     */
    private void setSubMenu(String path, final int offset, final String modName) {
        if(mContext == null)
        {
            return;
        }
       onRequestLoading(true);
        final String finalmode = path;
        new FavoritesAPI().getFavorites(mContext, finalmode, offset, new FavoritesAPI.onCallNetworkListener() {
            @Override
            public void onSuccess(Response response) {
                // The user has left this mode for another: the answer is not shown.
                if (!mModeArr.get(mCurrentPosition).getName().equals(modName)) {
                    onRequestLoading(false);
                    return;
                }

                // Playlists, videos and artists each have their own response type. Albums and
                // tracks share the default track-shaped branch, with albums laid out horizontally
                // and the rest vertically.
                switch (finalmode) {
                    case "playlists":
                        UserTidalPlayListResponse JSONplayListResponse = (UserTidalPlayListResponse) response.body();
                        TidalPlaylistResponse listResponse = new TidalPlaylistResponse(JSONplayListResponse);
                        if (offset == 0) {
                            mAdapter.setData(new TidalModeItem(finalmode, null, listResponse, ""));
                        } else {
                            TidalModeItem item = mAdapter.getItem();
                            ArrayList<TidalPlayListItems> data = item.getPlaylist().getData();
                            for (TidalPlayListItems res : listResponse.getData()) {
                                data.add(res);
                            }
                            mAdapter.setData(item);
                        }
                        onRequestLoading(false);
                        break;
                    case "videos":
                        UserTidalVideoResponse JSONVideosResponse = (UserTidalVideoResponse) response.body();
                        TidalVideoResponse videoResponse = new TidalVideoResponse(JSONVideosResponse);
                        mAdapter.setOrientation(RecyclerView.VERTICAL);

                        if (offset == 0) {
                            mAdapter.setData(new TidalModeItem(videoResponse, TidalModeItem.TYPE.VIDEO, ""));
                        } else {
                            TidalModeItem item = mAdapter.getItem();
                            ArrayList<TidalVideoItems> data = item.getVideo().getData();
                            for (TidalVideoItems res : videoResponse.getData()) {
                                data.add(res);
                            }
                            mAdapter.setData(item);
                        }
                        onRequestLoading(false);
                        break;
                    case "artists":
                        UserTidalArtistResponse JSONArtistsResponse = (UserTidalArtistResponse) response.body();
                        TidalArtistResponse artistsResponse = new TidalArtistResponse(JSONArtistsResponse);
                        mAdapter.setOrientation(RecyclerView.VERTICAL);

                        if (offset == 0) {

                            mAdapter.setData(new TidalModeItem(artistsResponse, TidalModeItem.TYPE.ARTIST, ""));
                        } else {
                            TidalModeItem item = mAdapter.getItem();
                            ArrayList<Artist> data = item.getArtists().getData();
                            for (Artist res : artistsResponse.getData()) {
                                data.add(res);
                            }
                            mAdapter.setData(item);
                        }
                        onRequestLoading(false);
                        break;
                    default:
                        UserTrackResponse JSONTrackResponse = (UserTrackResponse) response.body();
                        TrackResponse trackResponse = new TrackResponse(JSONTrackResponse);
                        if (finalmode.equals("albums")) {
                            mAdapter.setOrientation(RecyclerView.HORIZONTAL);
                        } else {
                            mAdapter.setOrientation(RecyclerView.VERTICAL);
                        }
                        if (offset == 0) {
                            if (mModeArr.get(mCurrentPosition).getName().equals(modName)) {
                                mAdapter.setData(new TidalModeItem(finalmode, trackResponse, null, ""));
                            }
                        } else {
                            TidalModeItem item = mAdapter.getItem();
                            ArrayList<TidalItems> data = item.getTrack().getData();
                            for (TidalItems res : trackResponse.getData()) {
                                data.add(res);
                            }
                            if (mModeArr.get(mCurrentPosition).getName().equals(modName)) {
                                mAdapter.setData(item);
                            }
                        }
                        onRequestLoading(false);
                        break;
                }
            }

            @Override
            public void onFail() {
                onRequestLoading(false);
            }
        });
    }

    /**
     * Besides the spinner, this keeps mNetworkRequesting in step with it, so paging and the logout
     * dialog wait for the running request to finish.
     */
    protected void onRequestLoading(boolean isLoading) {
        mEmpty.setVisibility(View.GONE);
        if (isLoading) {
            mNetworkRequesting = true;
            mPbLoading.setVisibility(View.VISIBLE);
        } else {
            mNetworkRequesting = false;
            mPbLoading.setVisibility(View.GONE);
        }
    }

    /**
     * True from the start of a list or logout request until its callback; requestMore and the
     * scroll listener send nothing while it is set.
     */
    private boolean mNetworkRequesting;

    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Checked on idle and on drag start. With 20 rows, itemCount is 19, and a request goes
            // out when row 19 is the last visible. A list with one row never pages.
            if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int itemCount = recyclerView.getAdapter().getItemCount() - 1; // size 에서 index 로 변경
                int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                if (itemCount > 0 && itemCount == lastVisibleItemPosition) {
                    if (!mNetworkRequesting) {
                        requestMore();
                    }
                }
            }
        }
    };
    /**
     * The offset sent is the number of rows already loaded: a total of 120 with 50 loaded asks
     * from 50, and once loaded equals total nothing is sent. The mode string defaults to
     * "playlists" for PLAYLIST items, and own playlists page through getMyPlaylist instead of the
     * favourites API.
     */
    private void requestMore() {
        if (mNetworkRequesting)
            return;

        TidalModeItem item = mAdapter.getItem();
        String mode = "playlists";
        int totalItems;
        int loadedItemSize;

        switch (item.getModelType()) {
            case TRACK:
                mode = "tracks";
                break;
            case ALBUM:
                mode = "albums";
                break;
            case VIDEO:
                mode = "videos";
                break;
            case ARTIST:
                mode = "artists";
                break;
        }

        switch (item.getModelType()) {
            case TRACK:
            case ALBUM:
                totalItems = item.getTrack().getTotalNumberOfItems();
                loadedItemSize = item.getTrack().getData().size();
                if (totalItems > loadedItemSize) {
                    setSubMenu(mode, loadedItemSize, mModeArr.get(mCurrentPosition).getName());
                }
                break;
            case VIDEO:
                totalItems = item.getVideo().getTotalNumberOfItems();
                loadedItemSize = item.getVideo().getData().size();
                if (totalItems > loadedItemSize) {
                    setSubMenu(mode, loadedItemSize, mModeArr.get(mCurrentPosition).getName());
                }
                break;
            case ARTIST:
                totalItems = item.getArtists().getTotalNumberOfItems();
                loadedItemSize = item.getArtists().getData().size();
                if (totalItems > loadedItemSize) {
                    setSubMenu(mode, loadedItemSize, mModeArr.get(mCurrentPosition).getName());
                }
                break;
            case PLAYLIST:
                totalItems = item.getPlaylist().getTotalNumberOfItems();
                loadedItemSize = item.getPlaylist().getData().size();
                if (totalItems > loadedItemSize) {
                    if (mCurrentPosition == MY_PLAYLIST_INDEX ) {
                            getMyPlaylist(loadedItemSize);
                    }  else {
                        setSubMenu(mode,loadedItemSize,mModeArr.get(mCurrentPosition).getName());
                    }
                }
                break;
        }
    }


    /**
     * The logged-out branch clears the account labels and selects the login background;
     * onQualityClickListener reads that selected state to refuse the quality dialog. The logged-in
     * branch shows the stored id, fetches the subscription and clamps the quality display. It does
     * nothing while the fragment is detached.
     */
    private void loginStateChange(boolean isLogOut) {

        if (getActivity() == null) {
            return;
        }
        if (isLogOut) {
            mTvAccountName.setText("");
            mTvSubScription.setText("");
            mTvValidUntil.setText("");
            mTvSoundQuality.setText("");
            mTvLogin.setText(getString(R.string.log_in));
            mRlLogInVBg.setSelected(true);
            mAdapter.setData(null);
        } else {

            final String id = SharedPrefManager.getUserIdName(mContext);
            mTvAccountName.setText(id);
            mPbLoading.setVisibility(View.VISIBLE);
            LoginAPI.getSubscription(mContext, new TidalCall.onCallNetworkListener() {
                @Override
                public void onSuccess(Response response) {
                    SubScriptionResponse subscription = (SubScriptionResponse) response.body();

                     if(mContext != null) {
                         if (subscription != null && subscription.getSubscription() != null && subscription.getSubscription().getType() != null) {
                             String type = subscription.getSubscription().getType();

                             // Only "HIFI" is replaced by a localized label; any other type is
                             // shown as received, and a missing type shows the no_adult string.
                             if (type.equals("HIFI")) {
                                 type = mContext.getString(R.string.subscription_hifi);
                             }
                             mTvSubScription.setText(type);
                         } else {
                             mTvSubScription.setText(mContext.getString(R.string.no_adult));
                         }

                         if (subscription != null && subscription.getValidUntil() != null) {
                             // The value is split at "T": the date part is kept and the time is
                             // cut at its last colon, so hours:minutes:seconds is shown as "~ date
                             // hours:minutes". Without a "T", the label is left unchanged.
                             String[] date = subscription.getValidUntil().split("T");

                             if (date.length > 1) {
                                 String hms = date[1];
                                 String hm = hms.substring(0, hms.lastIndexOf(":"));
                                 mTvValidUntil.setText("~ " + date[0] + " " + hm);
                             }
                         } else {
                             mTvValidUntil.setText("");
                         }
                     }else {
                            LogUtil.logD(TAG," LoginAPI.getSubscription  onSuccess :  mContext =null !!");
                     }
                    mPbLoading.setVisibility(View.GONE);
                }
                @Override
                public void onFail() {
                    mPbLoading.setVisibility(View.GONE);
                }
            });

            // The clamp changes only the index on screen. The stored preference is written only
            // when the user picks a quality.
            if (mSoundQualityPos > SharedPrefManager.getHighestSoundQuality(mContext)) {
                mSoundQualityPos = SharedPrefManager.getHighestSoundQuality(mContext);
            }

            mTvSoundQuality.setText(mSoundQualityList[mSoundQualityPos]);
            mTvLogin.setText(getString(R.string.log_out));
            mRlLogInVBg.setSelected(false);
        }
    }

    @Override
    public void onChangeFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mModeArr != null) {
            // Only the settings mode is reloaded on resume, compared with the literal "Setting",
            // so account, cache and sync values are refreshed after returning from other screens.
            if("Setting".equals(mModeArr.get(getCurrentPosition()).getName()))
            {
                onModeResponse(mModeArr.get(getCurrentPosition()), getCurrentPosition());
            }
        }
        // Each resume places a new TrackPlayTitleInfoFragment into fragment_container, replacing
        // the previous one.
        TrackPlayTitleInfoFragment fragment = new TrackPlayTitleInfoFragment();
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_container,fragment).commit();
    }

    private View.OnClickListener onLoginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Logged out, the button reads log in and opens the log in screen.
            if (!Utils.isTidalLogin(mContext)) {
                Intent intent = new Intent(mContext, TidalLoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mContext.startActivity(intent);
                return;
            }
            // While a request is running the logout dialog does not open. The login state is
            // checked again on OK because it may have changed while the dialog was open.
            if(!mNetworkRequesting) {
                final CustomDialog dialog = new CustomDialog(mContext, getString(R.string.logout_popup_title), getString(R.string.logout_popup_content), true, true);
                dialog.setListener(new CustomDialog.onItemClikListener() {
                    @Override
                    public void onOk() {
                        if (Utils.isTidalLogin(mContext)) {
                            onRequestLoading(true);
                            new LoginAPI().sendLogOut(mContext, logInOutFinishListener);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                dialog.show();
            }
        }
    };

    private View.OnClickListener onQualityClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A selected login background means the logged-out state set by loginStateChange, so
            // the quality cannot be changed then.
            if (mRlLogInVBg.isSelected()) return;

            SoundQualityDialog dialog = new SoundQualityDialog(mContext, mSoundQualityList, mSoundQualityPos);
            dialog.setListener(new SoundQualityDialog.onItemClikListener() {
                @Override
                public void onItemClick(int position) {
                    mSoundQualityPos = position;
                    // A choice above the highest allowed quality is lowered to it with a toast,
                    // and the lowered value is what gets stored.
                    if (mSoundQualityPos > SharedPrefManager.getHighestSoundQuality(mContext)) {
                        mSoundQualityPos = SharedPrefManager.getHighestSoundQuality(mContext);
                        Utils.showToast(mContext, R.string.sound_quality_setting_erro);
                    }

                    mTvSoundQuality.setText(mSoundQualityList[mSoundQualityPos]);

                    SharedPrefManager.setSoundQuality(mContext, mSoundQualityPos);
                }
            });
            dialog.show();
        }
    };

    /**
     * Only the logout result changes the screen. When logout succeeds and the fragment is still
     * attached, it switches to the logged-out state and runs Utils.onLogProcess. The toast uses
     * the application context so that it works either way.
     */
    LoginAPI.onFinishListener logInOutFinishListener = new LoginAPI.onFinishListener() {
        @Override
        public void onLoginDialogFinish(String verificationUri, String userId) {
            onRequestLoading(true);
        }

        @Override
        public void onLoginFinish(boolean isSuccess) {
            onRequestLoading(false);
        }

        @Override
        public void onLogOutFinish(boolean isSuccess) {
            onRequestLoading(false);
            if (isSuccess) {
                if (getActivity() != null) {

                    loginStateChange(true);
                    Utils.onLogProcess(mContext);
                }
                Utils.showToast(RoseApp.getContext(), R.string.tidal_logout_success);
            } else {
                Utils.showToast(RoseApp.getContext(), R.string.logout_fail);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Applying a new capacity reloads the mode so the total label and the capacity bar show
        // the new limit.
        if(v.getId() == R.id.tv_capacity_setting) {
            CacheSizeSetDialog dialog = new CacheSizeSetDialog(mContext);
            dialog.setListener(new CacheSizeSetDialog.onFinishListener() {
                @Override
                public void onApplyFinish() {
                    onModeResponse(mModeArr.get(getCurrentPosition()),getCurrentPosition());
                }

                @Override
                public void onCancelFinish() {

                }
            });
            dialog.show();

        } else if(v.getId() == R.id.tv_cache_delete) {
            // The path is captured when the button is clicked, so the delete service gets that
            // folder even if the setting changes while the dialog is open.
            final String path = SharedPrefManager.getCachePath(mContext);
            if(!new File(path).exists()) {
                Utils.showToast(mContext, getString(R.string.toast_no_dir));
                return;
            }

            final CacheDeleteDialog dialog = new CacheDeleteDialog(mContext, R.string.tidal_cache_delete, R.string.cache_delete_popup_content);
            dialog.setListener(new CacheDeleteDialog.onItemClikListener() {
                @Override
                public void onApplyFinish() {
                    mContext.startService(CacheFileCheckService.getCacheFileCheckService(mContext, path, CacheFileCheckService.CACHE_ALL_FILE_DELETE,true));
                }

                @Override
                public void onCancelFinish() {

                }
            });
            dialog.show();

        } else if(v.getId()== R.id.rl_use_cache) {
            // isValue is the state being switched to. Turning cache off is stored at once. Turning
            // it on with no stored path asks the user to pick a folder, and the result comes back
            // through ACTION_TIDAL_CACHE_PATH, which stores the path and turns cache on.
            boolean isValue = !SharedPrefManager.getUseCachePlay(mContext);
            if(!isValue) {
                SharedPrefManager.setUseCachePlay(mContext, isValue);
                checkUseCache();
            } else {
                if(isValue && (SharedPrefManager.getCachePath(mContext).length() == 0)){
                    CreateCacheDialog dialog = new CreateCacheDialog(mContext);
                    dialog.setListener(new CreateCacheDialog.onItemClikListener() {
                        @Override
                        public void onUseCache(boolean isUse) {
                            if(isUse) {
                                Intent it = new Intent(Intent.ACTION_MAIN);
                                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                it.putExtra(FOLDER_TYPE, TYPE.TIDAL_CACHE.toString());
                                // Starts an activity in another package through an explicit
                                // component name. The chosen folder is expected back as the
                                // ACTION_TIDAL_CACHE_PATH broadcast.
                                it.setComponent(new ComponentName("com.renmeren.multiscreen.mybox", "com.renmeren.view.home.FolderActivity"));
                                mContext.startActivity(it);
                            }
                        }
                    });
                    dialog.show();
                } else {
                    SharedPrefManager.setUseCachePlay(mContext, isValue);
                    checkUseCache();
                }
            }
        } else if(v.getId() == R.id.tv_cache_path_select) {
            // Same folder picker as above; a new pick triggers the old-cache delete and re-setup
            // in the receiver.
            Intent it = new Intent(Intent.ACTION_MAIN);
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            it.putExtra(FOLDER_TYPE, TYPE.TIDAL_CACHE.toString());
            it.setComponent(new ComponentName("com.renmeren.multiscreen.mybox", "com.renmeren.view.home.FolderActivity"));
            mContext.startActivity(it);
        } else if(v.getId() == R.id.rl_ip_set) {
            IpSettingDialog dialog = new IpSettingDialog(mContext);
            dialog.setListener(new IpSettingDialog.onFinishListener() {
                @Override
                public void onAutomatic() {
                    // Automatic mode stores the flag and asks TidalCall for the address, while
                    // manual mode stores the typed address and applies it through
                    // Utils.setTidalIp.
                    mTvIpSetMode.setText(R.string.tidal_ip_set_automatic);
                    SharedPrefManager.setTidalIpAutomatic(mContext,true);
                    new TidalCall().getTidalIp(mContext);
                }

                @Override
                public void onMenual(String ip) {
                    mTvIpSetMode.setText(R.string.tidal_ip_set_menual);
                    SharedPrefManager.setTidalIpAutomatic(mContext,false);
                    SharedPrefManager.setTidalIp(mContext, ip);
                    Utils.setTidalIp(mContext);
                }
            });
            dialog.show();
        } else if(v.getId() == R.id.rl_sync){
            // A sync starts only when RoseWareSharedProvider reports a login state. The receiver
            // handles ROSE_SYNC_CHECK_VALUE as the reply, and with mIsSyncCheck false it runs the
            // sync flow.
            if(RoseWareSharedProvider.isLoginState(mContext)) {
                mContext.sendBroadcast(new Intent().setAction("com.renmeren.common.ROSE_SYNC_CHECK"));
            } else {
                Utils.showToast(mContext, R.string.rose_logout_function_not_support);
            }
        } else if(v.getId() == R.id.rl_sync_mode){
            // The flag is set before broadcasting so that the receiver treats the reply as a
            // request to toggle sync mode.
            mIsSyncCheck = true;
            mContext.sendBroadcast(new Intent().setAction("com.renmeren.common.ROSE_SYNC_CHECK"));
        } else if(v.getId() == R.id.tv_sync_info) {
            String title = mContext.getString(R.string.sync);
            String message = mContext.getString(R.string.sync_info_comment);
            // Information only: the dialog gets no listener.
            CustomDialog dialog = new CustomDialog(mContext, title, message, false, true, CustomDialog.CONTENT_LINE.LINE_2);
            dialog.show();
        }
    }

    /**
     * Reads the preference, shows or hides the cache path and capacity rows, and after posting
     * scrolls to the bottom so rows that have just appeared are in view; post waits until the
     * current layout pass is done.
     */
    private void checkUseCache() {
        mIsUseCache = SharedPrefManager.getUseCachePlay(mContext);
        mIvIsUseCachePlay.setSelected(mIsUseCache);
        if(mIsUseCache) {
            mRlCachePath.setVisibility(View.VISIBLE);
            mRlCacheCapacity.setVisibility(View.VISIBLE);
            mSvBody.post(new Runnable() {
                @Override
                public void run() {
                    mSvBody.fullScroll(View.FOCUS_DOWN);
                }
            });
        } else {
            mRlCachePath.setVisibility(View.GONE);
            mRlCacheCapacity.setVisibility(View.GONE);
        }
    }
}
