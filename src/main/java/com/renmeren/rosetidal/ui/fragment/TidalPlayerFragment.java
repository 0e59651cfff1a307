/*
 * Shows the tracks of one album or playlist picked on an earlier screen, loading them from the
 * streaming service fifty at a time and handing them to the playback service as a queue. init
 * reads the chosen item from the arguments, builds the list and calls getData for the first page.
 * Scrolling to the last row calls requestMore, which appends later pages, and mNetworkRequesting
 * keeps those requests from overlapping. The play and shuffle buttons, and row clicks under some
 * play-type settings, run AllTackAysncTask, which fetches every remaining page off the main thread
 * and sends the full list through Utils.sendPlayTrackArr. The fragment also binds the playback
 * service, listens for a key-option broadcast and bus refresh events, and for playlists lets the
 * user change the sort order, which reloads the list from its first page.
 */
package com.renmeren.rosetidal.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosetidal.EventBus.BusProvider;
import com.renmeren.rosetidal.EventBus.UpdateEvent;
import com.renmeren.rosetidal.ITidalMediaPlayService;
import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.common.AsyncTaskParallel;
import com.renmeren.rosetidal.common.BaseFragment;
import com.renmeren.rosetidal.common.FastScrollRecyclerView;
import com.renmeren.rosetidal.common.RoseApp;
import com.renmeren.rosetidal.network.TidalCall;
import com.renmeren.rosetidal.network.data.Album;
import com.renmeren.rosetidal.network.data.TidalItems;
import com.renmeren.rosetidal.network.data.TidalModeItem;
import com.renmeren.rosetidal.network.data.TidalPlayListItems;
import com.renmeren.rosetidal.network.data.TrackResponse;
import com.renmeren.rosetidal.network.data.UserTidalItems;
import com.renmeren.rosetidal.network.data.UserTrackResponse;
import com.renmeren.rosetidal.service.TidalMediaPlayService;
import com.renmeren.rosetidal.ui.activity.MusicGroupOptionActivity;
import com.renmeren.rosetidal.ui.activity.MusicOptionActivity;
import com.renmeren.rosetidal.ui.activity.TidalPlayerActivity;
import com.renmeren.rosetidal.ui.adapter.TidalListItemAdapter;
import com.renmeren.rosetidal.ui.view.ControlPlayView;
import com.renmeren.rosetidal.ui.view.TidalThumbnailView;
import com.renmeren.rosetidal.ui.view.onControlPlayAttachFinish;
import com.renmeren.rosetidal.utils.LogUtil;
import com.renmeren.rosetidal.utils.Utils;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Most handlers expect init to have set mAdapter, mPbLoading and mRv, which only happens when the
 * fragment has arguments; the buttons, service binding and filter row are set up either way.
 */
public class TidalPlayerFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Page size for every list request; a first page or a last page asks for fewer when the total
     * left is smaller.
     */
    public static final int ONE_CALL_CNT = 50;
    private String TAG = "TidalPlayerFragment";
    private ProgressBar mPbLoading;
    private FastScrollRecyclerView mRv;
    private TidalThumbnailView mIvThumbnail;
    private TextView mTvFilter,mTvFilterSort;
    public ITidalMediaPlayService mTidalService;
    private ServiceConnection connTidal;
    /**
     * True while a page request or the queue-building task runs; the scroll listener and
     * requestMore check it, so only one request at a time appends to the list.
     */
    private boolean mNetworkRequesting;
    /**
     * Non-null from the start of a queue-building task until its onPostExecute, so play, shuffle
     * and row clicks cannot start a second task meanwhile.
     */
    private AllTackAysncTask mAllTrackTask;
    /**
     * The item passed in by the activity; it holds a list of albums or playlists, and
     * mItemPosition picks the one this screen shows.
     */
    private TidalModeItem mTidalModeItem;
    private TidalListItemAdapter mAdapter;
    private int mItemPosition;
    private boolean mIsUserMode;
    /**
     * Type name from the arguments, compared with the TidalModeItem.TYPE names to choose between
     * the album path and the playlist path.
     */
    private String mItemType;
    /**
     * Group id derived from the shown item and its position; the adapter, the favorite check and
     * both option screens use it.
     */
    private String mGroupId;
    private ControlPlayView mControlPlayView;
    /**
     * Sort field and direction sent with every playlist request; the filter dialog replaces them
     * and updateFilter shows them in the filter row.
     */
    private String mOrder = "INDEX";
    private String mOrderDirection = "ASC";
    // Playlist items that paging left out as not stream-ready; the next page's offset counts them.
    private int mDroppedCount;

    /**
     * Track and album rows both queue through setTrackListQueue, playlist rows go straight to
     * Utils.sendPlayTrack, and video rows do nothing.
     */
    TidalListItemAdapter.onItemClickListener itemClickListener = new TidalListItemAdapter.onItemClickListener() {
        @Override
        public void onItemClick(TidalModeItem item, int position) {
            setTrackListQueue(item, position);
        }

        @Override
        public void onPlayListItemClick(TidalModeItem item, int position) {
            Utils.sendPlayTrack(mContext, false, item, position);
        }

        @Override
        public void onAlbumItemClick(TidalModeItem tidalModeItem, int index) {
            setTrackListQueue(tidalModeItem, index);
        }

        @Override
        public void onVideoClick(TidalModeItem item, int position) {
        }
    };
    /**
     * Hides the progress bar once a play control reports that it attached with data; a null list
     * leaves the bar as it is.
     */
    onControlPlayAttachFinish controlFinishListener = new onControlPlayAttachFinish() {
        @Override
        public void onFinish(List<TidalItems> arrayData, int position) {
            LogUtil.logD(TAG,"ControlPay AttachView");
            if(arrayData != null){
                mPbLoading.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Pages in more rows when a drag starts or scrolling stops with the last row visible. For
     * example, with 50 rows loaded, position 49 must be the last visible one; a list of one row or
     * none never asks for more.
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastPosition = recyclerView.getAdapter().getItemCount() - 1;
                if (lastPosition > 0 && lastPosition == lm.findLastVisibleItemPosition()) {
                    if (!mNetworkRequesting) {
                        requestMore();
                    }
                }
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration here pairs with the unregistration in onDestroy, so bus events and the
        // key-option broadcast arrive for the fragment's whole life, paused or not; the receiver
        // itself checks mIsResume.
        super.onCreate(savedInstanceState);
        BusProvider.getInstance().register(this);
        registerIntent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
        // A queue-building task that is still running is cancelled with its thread interrupted,
        // since it works with this fragment's context and adapter item.
        if(mAllTrackTask != null && mAllTrackTask.getStatus().equals(AsyncTask.Status.RUNNING)){
            mAllTrackTask.cancel(true);
        }
        // The service is unbound whenever init bound it, connected or not.
        if(connTidal != null){
            mContext.unbindService(connTidal);
        }
        // Pairs with registerIntent, called from onCreate.
        mContext.unregisterReceiver(mIntentReceiver);
    }

    /**
     * Listens for the key-option broadcast, which opens the options screen for the track row that
     * has focus.
     */
    public void registerIntent() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.renmeren.common.ACTION_ROSE_KEY_OPTION");
        mContext.registerReceiver(mIntentReceiver, intentFilter);
    }

    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        // Acts only while the fragment is resumed and a track row has focus. It copies the whole
        // loaded track list into a new TrackResponse, writes it to a file named after the current
        // time in milliseconds, and starts MusicOptionActivity with that file name and the focused
        // index, so the list itself is not put in the intent. If the write fails, nothing opens.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.renmeren.common.ACTION_ROSE_KEY_OPTION":
                    if(!mIsResume){
                        return;
                    }
                    TidalModeItem item = mAdapter.getItem();
                    if(item == null
                            || item.getModelType() != TidalModeItem.TYPE.TRACK
                            || item.getFocusPosition() < 0){
                        return;
                    }
                    String filename =String.valueOf(System.currentTimeMillis());
                    Utils.makeFileCheck(filename);
                    TrackResponse trackResponse = new TrackResponse();
                    ArrayList<TidalItems> items = new ArrayList<>();
                    items.addAll(item.getTrack().getData().subList(0,item.getTrack().getData().size()));
                    trackResponse.setItems(items);
                    if (Utils.writeMusicDataFile(filename, trackResponse)){
                        // The favorite state is looked up by the group id of the focused track,
                        // unlike the screen-wide group id sent just below.
                        String groupId = Utils.setGropupID(item, item.getFocusPosition());
                        boolean isTidalFav = RoseApp.isFavorite(TidalModeItem.TYPE.TRACK, groupId);
                        Intent sIntent = new Intent(mContext, MusicOptionActivity.class);
                        // The screen's group id, as the row's more button sends it: the options
                        // screen deletes a playlist's track from that playlist.
                        sIntent.putExtra("tidal_groupid",mGroupId);
                        sIntent.putExtra("tidal_item_is_favorite", isTidalFav);
                        sIntent.putExtra("tidal_item_is_user_mode", mIsUserMode);
                        sIntent.putExtra("tidal_file", filename);
                        sIntent.putExtra("tidal_position", item.getFocusPosition());
                        sIntent.putExtra("tidal_menu_queue_from_end", true);
                        mContext.startActivity(sIntent);
                    }
                    break;
            }
        }
    };

    @Subscribe
    public void onReceiverEvent(UpdateEvent event) {
        UpdateEvent.STATE state = event.getmState();
        if (event.getmType() == UpdateEvent.TYPE.REFRESH) {
            if (state == UpdateEvent.STATE.ALBUM_FAVORITE) {
                if(mIvThumbnail != null){
                    mIvThumbnail.updateFavorite();
                }
            } else if (state == UpdateEvent.STATE.TRACK_FAVORITE) {

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onChangeFragment() {

    }
    @Override
    protected int getInflateResourceId() {
        return R.layout.fragment_tidal_player;
    }


    @Override
    protected void init() {
        if (getArguments() != null) {
            mTidalModeItem = getArguments().getParcelable(TidalPlayerActivity.TIDAL_ITEM);
            mItemPosition = getArguments().getInt(TidalPlayerActivity.TIDAL_ITEM_POSITION, 0);
            getArguments().getBoolean(TidalPlayerActivity.TIDAL_ITEM_IS_TOP, false);
            mItemType = getArguments().getString(TidalPlayerActivity.TIDAL_ITEM_TYPE);
            mIsUserMode = getArguments().getBoolean(TidalPlayerActivity.TIDAL_ITEM_IS_USER_MODE, false);
            // Derived before the adapter is built, because the adapter, the favorite checks and
            // both option screens read mGroupId.
            mGroupId = Utils.setGropupID(mTidalModeItem,mItemPosition);
            mTidalModeItem.setUserMode(mIsUserMode);

            mIvThumbnail = mView.findViewById(R.id.cus_thumbnail);
            mIvThumbnail.setIsTop(false);

            mPbLoading = mView.findViewById(R.id.pb_loading);
            mAdapter = new TidalListItemAdapter(getActivity(), itemClickListener);
            mAdapter.setGroupId(mGroupId);
            mAdapter.setOrientation(LinearLayout.VERTICAL);
            // Playlists pass the user-mode flag on to the adapter and albums switch on the
            // adapter's play mode; other types use neither.
            if(mTidalModeItem.getModelType() == TidalModeItem.TYPE.PLAYLIST){
                mAdapter.setUserMode(mIsUserMode);
            }
            if(mTidalModeItem.getModelType() == TidalModeItem.TYPE.ALBUM){
                mAdapter.setPlayMode(true);
            }

            String trackName = "";
            if(mTidalModeItem.getModelType() == TidalModeItem.TYPE.TRACK ||
                    mTidalModeItem.getModelType() == TidalModeItem.TYPE.ALBUM){
                trackName = mTidalModeItem.getTrack().getData().get(mItemPosition).getTitle();
            }else{
                trackName = mTidalModeItem.getPlaylist().getData().get(mItemPosition).getTitle();
            }
            TextView tvHeader = mView.findViewById(R.id.tv_header);
            tvHeader.setText(trackName);

            mRv = mView.findViewById(R.id.rv_list);
            mRv.setFlingScrollMove(false);
            mRv.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
            mRv.setAdapter(mAdapter);
            // The scroll listener casts the layout manager to LinearLayoutManager, which is why a
            // LinearLayoutManager is set on the list here.
            mRv.addOnScrollListener(onScrollListener);

            // Loads the first page only; later pages come through the scroll listener and
            // requestMore.
            getData();
        }
        LinearLayout btnBack = mView.findViewById(R.id.ll_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        ImageView btnHome = mView.findViewById(R.id.iv_home);
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Home is a broadcast on the service action with the home command carried in the
                // BR_KEY extra.
                Intent bIntent = new Intent("com.renmeren.common.ACTION_ROSE_SERVICE");
                bIntent.putExtra("BR_KEY", "com.renmeren.common.ACTION_HOME_COMMAND_EVENT");
                getActivity().sendBroadcast(bIntent);
            }
        });

        ImageView ivPlay = mView.findViewById(R.id.iv_play);
        ivPlay.setVisibility(View.VISIBLE);

        ImageView ivShuffle = mView.findViewById(R.id.iv_play_shuffle);
        ivShuffle.setVisibility(View.VISIBLE);

        ivPlay.setOnClickListener(this);
        ivShuffle.setOnClickListener(this);

        RelativeLayout rlMore = mView.findViewById(R.id.rl_more);
        rlMore.setVisibility(View.VISIBLE);
        rlMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs the playback service bound and a loaded adapter item, or the tap does
                // nothing.
                if(mTidalService == null || mAdapter == null ||
                        mAdapter.getItem() == null){
                    return;
                }

                TrackResponse trackResponse = mAdapter.getItem().getTrack();
                String filename =String.valueOf(System.currentTimeMillis());
                Utils.makeFileCheck(filename);
                // The loaded tracks go to the group option screen through the file; if writing it
                // fails, no screen opens.
                if(Utils.writeMusicDataFile(filename, trackResponse)){

                    String itemPath = null;

                    // The intent carries a TidalModeItem built from the adapter's item with its
                    // track list cleared, together with the API path of the whole album or
                    // playlist and its total item count.
                    TidalModeItem tidali = new TidalModeItem(mAdapter.getItem());
                    tidali.getTrack().getData().clear();
                    boolean isTidalFav = false;
                    isTidalFav = RoseApp.isFavorite(
                            mTidalModeItem.getModelType(),mGroupId);
                    // Playlists get playlists/{uuid}/items and albums get albums/{id}/tracks, the
                    // same paths getData builds; any other type sends a null path.
                    if(mTidalModeItem.getModelType() == TidalModeItem.TYPE.PLAYLIST){
                        itemPath = Utils.setTidalPath("playlists",
                                mTidalModeItem.getPlaylist().getData().get(mItemPosition).getUuid(), "items");
                    }else if(mTidalModeItem.getModelType() == TidalModeItem.TYPE.ALBUM){
                        itemPath = Utils.setTidalPath("albums",
                                String.valueOf(mTidalModeItem.getTrack().getData().get(mItemPosition).getId()), "tracks");
                    }
                    Intent intent = new Intent(mContext,
                            MusicGroupOptionActivity.class);
                    intent.putExtra("tidal_item_is_favorite",isTidalFav);
                    intent.putExtra("tidal_item_is_user_mode",mIsUserMode);
                    intent.putExtra("tidal_groupid",mGroupId);
                    intent.putExtra("tidal_file",filename);
                    intent.putExtra("tidal_position",0);
                    intent.putExtra("tidal_item_is_select_path", itemPath);
                    intent.putExtra("tidal_play_mode_Item", tidali);
                    intent.putExtra("tidal_total_index", getTotalNumberOfTrack());
                    intent.putExtra("tidal_total_type", mTidalModeItem.getModelType());
                    mContext.startActivity(intent);
                }
            }
        });
        // Binding only starts here and completes later; until onServiceConnected runs, the play,
        // shuffle and more buttons do nothing.
        initTidalBinder();
        mTvFilter = mView.findViewById(R.id.tv_filter);
        mTvFilterSort = mView.findViewById(R.id.tv_filter_sort);
        RelativeLayout rlFilter = mView.findViewById(R.id.rl_filter);
        rlFilter.setOnClickListener(this);
        // The filter row appears only for playlists, with its labels first set from the default
        // INDEX and ASC order.
        if(mItemType != null && mItemType.equals(TidalModeItem.TYPE.PLAYLIST.toString())){
            updateFilter();
            rlFilter.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Replaces the list with the first page of the shown album or playlist, requested at offset 0.
     * The limit is the smaller of 50 and the total, so an album of 12 tracks asks for 12 and one
     * of 80 asks for 50. Other item types load nothing. Called from init and again after every
     * sort change.
     */
    private void getData() {
        if(mTidalModeItem == null){
            return;
        }
        if (mItemType.equals(TidalModeItem.TYPE.ALBUM.toString())) {
            ArrayList<TidalItems> items = mTidalModeItem.getTrack().getData();
            TidalCall tidalCall;
            // An empty album list means there is nothing to show, so no request is made and the
            // progress bar stays hidden.
            if (items.size() > 0) {
                mIvThumbnail.updateView(mTidalModeItem,mItemPosition, mItemType,false);
                String path1 = "albums";
                String path2 = String.valueOf(items.get(mItemPosition).getId());
                String path3 = "tracks";
                String finalPath1 = Utils.setTidalPath(path1, path2, path3);
                onRequestLoading(true);
                int totalCnt = mTidalModeItem.getTrack().getData().get(mItemPosition).getNumberOfTracks();
                int loadCnt = ONE_CALL_CNT;
                if(totalCnt <= loadCnt){
                    loadCnt = totalCnt;
                }
                tidalCall = new TidalCall();
                tidalCall.getTidalTrack(mContext, finalPath1, 0, loadCnt,new TidalCall.onCallNetworkListener() {
                    @Override
                    public void onSuccess(Response response) {
                        // The album call returns an already parsed TrackResponse; the new item
                        // keeps finalPath1, which requestMore and the task reuse for later pages.
                        TrackResponse data = (TrackResponse) response.body();
                        TidalModeItem tidali = new TidalModeItem(path1, data, null, finalPath1);
                        setListUpdate(tidali);
                        onRequestLoading(false);
                    }

                    @Override
                    public void onFail() {
                        onRequestLoading(false);
                    }
                });
            }
        } else if (mItemType.equals(TidalModeItem.TYPE.PLAYLIST.toString())) {
            ArrayList<TidalPlayListItems> playlists = mTidalModeItem.getPlaylist().getData();
            TidalCall tidalCall;
            if (playlists.size() > 0) {
                mIvThumbnail.updateView(mTidalModeItem,mItemPosition, mItemType,mIsUserMode);
                String path1 = "playlists";
                String path2 = playlists.get(mItemPosition).getUuid();
                String path3 = "items";
                String finalPath1 = Utils.setTidalPath(path1, path2, path3);
                onRequestLoading(true);
                // Playlist totals count videos too, so a playlist with 45 tracks and 10 videos
                // asks for 50 items on its first page.
                int totalCnt = getTotalNumberOfTrack();
                int loadCnt = ONE_CALL_CNT;
                if(totalCnt <= loadCnt){
                    loadCnt = totalCnt;
                }
                tidalCall = new TidalCall();
                // The playlist call returns the raw body, read once as a string and parsed twice:
                // with Gson into UserTrackResponse and as a JSONObject to reach each video's
                // imageId.
                tidalCall.getTidalMyPlayListinTrack(mContext, finalPath1, 0, loadCnt,mOrder,mOrderDirection,new TidalCall.onCallNetworkListener() {
                    @Override
                    public void onSuccess(Response response) {
                        JSONObject jsonObj;
                        UserTrackResponse data = null;
                        ResponseBody body = (ResponseBody) response.body();
                        try {
                            jsonObj = new JSONObject(body.string());
                            data = new Gson().fromJson(jsonObj.toString(), UserTrackResponse.class);
                            if (jsonObj.has("items") && data != null) {
                                JSONArray jArray = jsonObj.optJSONArray("items");
                                // Entry i of the Gson list is matched with entry i of the JSON
                                // items array, so both must keep the server's order; a video
                                // without an album gets an empty one to hold the cover id.
                                for (int i = 0; i < data.getItems().size(); i++) {
                                    TidalItems item = data.getItems().get(i).getItem();
                                    if (Utils.isVideoType(item)) {
                                        if (item.getAlbum() == null) {
                                            item.setAlbum(new Album());
                                        }
                                        if (jArray != null && jArray.length() > 0) {
                                            if (jArray.length() > i) {
                                                JSONObject videoItem = jArray.optJSONObject(i);
                                                JSONObject itemObj ;
                                                if (videoItem != null && videoItem.has("item")) {
                                                    itemObj = videoItem.optJSONObject("item");
                                                    if(itemObj != null && itemObj.has("imageId")){
                                                        item.getAlbum().setCover(itemObj.optString("imageId"));
                                                    }
                                                }
                                            }
                                        }

                                    }

                                }
                            }

                        } catch (IOException | JSONException e) {
                            e.printStackTrace();
                        }

                        // A page that could not be read or parsed is handled as a failed request.
                        if (data == null) {
                            onRequestLoading(false);
                            return;
                        }
                        TrackResponse tData = new TrackResponse(data);
                        // A new first page starts the list over from offset 0, so the count of
                        // left-out items starts again from zero.
                        mDroppedCount = 0;
                        TidalModeItem tidali = new TidalModeItem("tracks", tData, null, finalPath1);
                        setListUpdate(tidali);
                        onRequestLoading(false);
                    }

                    @Override
                    public void onFail() {
                        onRequestLoading(false);
                    }
                });
            }
        }
    }
    /**
     * Turns the sort codes into the filter row's label and arrow. An unknown order code leaves the
     * label empty, and any direction other than ASC shows the down arrow.
     */
    private void updateFilter() {
        String filterStr = "";
        switch (mOrder) {
            case "INDEX":
                filterStr = "Custom order";
                break;
            case "ARTIST":
                filterStr = "Artist";
                break;
            case "ALBUM":
                filterStr = "Album";
                break;
            case "DATE":
                filterStr = "Date added";
                break;
            case "NAME":
                filterStr = "Alphabetical";
                break;
            default:

                break;
        }
        String sortStr = "";
        switch (mOrderDirection) {
            case "ASC":
                sortStr = "↑";
                break;
            default:
                sortStr = "↓";
                break;
        }

        mTvFilter.setText(filterStr);
        mTvFilterSort.setText(sortStr);
    }


    /**
     * Binds the playback service by its explicit component name, creating it if needed;
     * mTidalService holds its AIDL interface while connected and becomes null again after a
     * disconnect.
     */
    private void initTidalBinder() {
        Intent mIntent = new Intent();
        mIntent.setComponent(new ComponentName("com.renmeren.rosetidal", "com.renmeren.rosetidal.service.TidalMediaPlayService"));
        connTidal = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mTidalService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mTidalService = ITidalMediaPlayService.Stub.asInterface(service);
            }
        };

        mContext.bindService(mIntent, connTidal, Context.BIND_AUTO_CREATE);

    }


    private void setListUpdate(TidalModeItem item) {
        // Network callbacks can arrive after the activity has gone; this check skips both the
        // adapter update and the tidal.get broadcast in that case.
        if(getActivity() != null && !getActivity().isDestroyed()){
            mAdapter.setData(item);
            mContext.sendBroadcast(new Intent("com.renmeren.rosetidal.tidal.get"));
        }
    }

    /**
     * Play-type values above 16 queue the whole list starting at the clicked row through
     * AllTackAysncTask, and a click while that task runs is ignored. Other values queue only the
     * clicked track, after checking that the position is inside the loaded list, with -1 as the
     * shuffle argument.
     */
    private void setTrackListQueue(TidalModeItem item, int position) {
        int itemType = Utils.getPlayTypeProperty();
        if(itemType > 16){
            if(mAllTrackTask == null){
                int realType = Utils.getRealType(itemType);
                mAllTrackTask = new AllTackAysncTask(realType,0,position);
                mAllTrackTask.executeInParallel();
            }
        }else{
            ArrayList<TidalItems> arrayList = new ArrayList<>();
            if (item != null && item.getTrack() != null
                    && item.getTrack().getData().size() > position) {
                arrayList.add(item.getTrack().getData().get(position));
                Utils.sendPlayTrackArr(mContext,arrayList,0,Utils.getRealType(itemType),-1);
            }
        }
    }


    /**
     * Broadcasts a single item to play; the position must be inside the list passed in.
     */
    private void startTidalPlay(ArrayList<TidalItems> items ,int position){
        Intent intent = new Intent();
        intent.setAction("com.renmeren.rosetidal.tidal.item.play");
        intent.putExtra(TidalMediaPlayService.TIDAL_PLAYING_ITEM, items.get(position));
        mContext.sendBroadcast(intent);
    }

    /**
     * Sets the busy flag and the progress bar together; setNetworking and finishNetworking do the
     * same for the album page calls.
     */
    protected void onRequestLoading(boolean isLoading) {
        if (isLoading) {
            mNetworkRequesting = true;
            mPbLoading.setVisibility(View.VISIBLE);
        } else {
            mNetworkRequesting = false;
            mPbLoading.setVisibility(View.GONE);
        }
    }

    /**
     * The total comes from the item passed in, not from the loaded list, so paging stops once
     * loaded plus left-out items reach it.
     */
    private int getTotalNumberOfTrack(){
        int total;
        if(mItemType.equals(TidalModeItem.TYPE.PLAYLIST.toString())){
            // A playlist's items are its tracks and its videos.
            TidalPlayListItems playlist = mTidalModeItem.getPlaylist().getData().get(mItemPosition);
            total = playlist.getNumberOfTracks() + playlist.getNumberOfVideos();
        }else{
            total = mTidalModeItem.getTrack().getData().get(mItemPosition).getNumberOfTracks();
        }
        return total;
    }
    /**
     * Works out the next page from how many items the service has sent, shown or left out. For
     * example, with 120 of 130 loaded, the page is 3, 3*50 = 150 is above 130, and the limit
     * becomes 10. With 100 of 200 loaded, the limit stays 50.
     */
    private void requestMore() {
        if (mNetworkRequesting) {
            return;
        }
        // Reads the adapter's current item, so a first page must have loaded; its path is reused
        // by the query methods.
        TidalModeItem item = mAdapter.getItem();
        int totalCount = getTotalNumberOfTrack();
        int loadCount = ONE_CALL_CNT;
        // The offset counts left-out items as well, so they are not requested a second time.
        int size = item.getTrack().getData().size() + mDroppedCount;
        int cntPage = (size / loadCount) + 1;
        int limit = ONE_CALL_CNT;
        if(cntPage * loadCount > totalCount){
            loadCount = totalCount - size;
            limit = loadCount;
        }
        LogUtil.logD(TAG,"total : " + totalCount +",size : " + size+", page : "+cntPage +", limit : " + loadCount);
        if(mTidalModeItem.getModelType() == TidalModeItem.TYPE.TRACK ||
                mTidalModeItem.getModelType() == TidalModeItem.TYPE.ALBUM ){
            // Once the total is reached no request is made, so the progress bar stays hidden and
            // further scrolls at the end of the list do nothing.
            if(totalCount > size){
                requestTrackQuery(size, limit);
            }
        }else{
            if(totalCount > size){
                requestPlayListQuery(size, limit);
            }
        }
    }

    /**
     * Appends the next album page to the adapter's item in place and resets the adapter's data; a
     * failed call only clears the busy state.
     */
    protected void requestTrackQuery(int index, int limit) {
        setNetworking();
        String path = mAdapter.getItem().getPath();
        TidalCall tidalCall = new TidalCall();
        tidalCall.getTidalTrack(mContext,path, index, limit,new TidalCall.onCallNetworkListener() {
            @Override
            public void onSuccess(Response response) {

                TrackResponse data = (TrackResponse) response.body();
                TidalModeItem item = mAdapter.getItem();
                for (TidalItems d : data.getData()) {
                    item.getTrack().getData().add(d);
                }
                mAdapter.setData(item);
                finishNetworking();
            }

            @Override
            public void onFail() {
                finishNetworking();
            }
        });
    }

    /**
     * Appends the next playlist page. Only stream-ready items join the list, and each other one
     * adds to mDroppedCount. For example, if 50 items come back and 3 are not ready, the list
     * grows by 47 while the next offset still moves ahead by 50.
     */
    protected void requestPlayListQuery(int index, int limit) {
        setNetworking();
        String path = mAdapter.getItem().getPath();
        TidalCall tidalCall = new TidalCall();
        tidalCall.getTidalMyPlayListinTrack(mContext, path, index, limit,mOrder,mOrderDirection, new TidalCall.onCallNetworkListener() {
            @Override
            public void onSuccess(Response response) {
                JSONObject jsonObj;
                UserTrackResponse data = null;
                ResponseBody body = (ResponseBody) response.body();
                try {
                    jsonObj = new JSONObject(body.string());
                    data = new Gson().fromJson(jsonObj.toString(), UserTrackResponse.class);
                    if (jsonObj.has("items") && data != null) {
                        JSONArray jArray = jsonObj.optJSONArray("items");
                        for (int i = 0; i < data.getItems().size(); i++) {
                            TidalItems item = data.getItems().get(i).getItem();
                            if (Utils.isVideoType(item)) {
                                if (item.getAlbum() == null) {
                                    item.setAlbum(new Album());
                                }
                                if (jArray != null && jArray.length() > 0) {
                                    if (jArray.length() > i) {
                                        JSONObject videoItem = jArray.optJSONObject(i);
                                        JSONObject itemObj ;
                                        if (videoItem != null && videoItem.has("item")) {
                                            itemObj = videoItem.optJSONObject("item");
                                            if(itemObj != null && itemObj.has("imageId")){
                                                item.getAlbum().setCover(itemObj.optString("imageId"));
                                            }
                                        }
                                    }
                                }

                            }

                        }
                    }

                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }

                // A page that could not be read or parsed is handled as a failed request.
                if (data == null) {
                    onRequestLoading(false);
                    return;
                }
                TidalModeItem item = mAdapter.getItem();
                for (UserTidalItems d : data.getItems()) {
                    if(d.getItem().isStreamReady()){
                        item.getTrack().getData().add(d.getItem());
                    } else {
                        mDroppedCount++;
                    }
                }
                mAdapter.setData(item);
                onRequestLoading(false);
            }

            @Override
            public void onFail() {
                onRequestLoading(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_play || v.getId() == R.id.iv_play_shuffle) {
            if(mTidalService == null || mAdapter == null ||
                    mAdapter.getItemCount() == 0){
                return;
            }
            if(mAllTrackTask == null){
                int type = v.getId() == R.id.iv_play ? 0 : 1;
                mAllTrackTask = new AllTackAysncTask(15,type,-1);
                mAllTrackTask.executeInParallel();
            }

        } else if (v.getId() == R.id.rl_filter) {
            showFilterDialog();
        }
    }

    /**
     * On confirm the new order is shown in the filter row and the list reloads from its first page
     * with it.
     */
    private void showFilterDialog() {
        if(mOrder == null || mOrderDirection == null){
            return;
        }
        TidalPlayListFilterDialogFragment dialog = new TidalPlayListFilterDialogFragment(mOrder, mOrderDirection, new TidalPlayListFilterDialogFragment.OnFinishListener() {
            @Override
            public void onConfirm(String order, String orderDirectoin) {
                mOrder = order;
                mOrderDirection = orderDirectoin;
                updateFilter();
                getData();
            }
        });
        dialog.show(getChildFragmentManager(),"");
    }

    /**
     * Builds a play queue of the whole album or playlist. doInBackground fetches the remaining
     * pages with blocking calls into the tracks copy and sends the queue from the worker thread,
     * between onPreExecute and onPostExecute.
     */
    private class AllTackAysncTask extends AsyncTaskParallel {
        /**
         * Queue type, shuffle flag and starting row handed on to Utils.sendPlayTrackArr; a
         * position of -1 queues the list from its first row.
         */
        int type = 0;
        int shuffle = 0;
        int position = -1;
        // The adapter's item and a copy of its tracks, taken on the main thread. The pages load
        // into the copy, which onPostExecute hands back to the item on the main thread.
        TidalModeItem item;
        ArrayList<TidalItems> tracks;
        public AllTackAysncTask(int type, int shuffle, int position) {
            this.type = type;
            this.shuffle = shuffle;
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing the busy state also blocks scroll paging, so nothing appends to the
            // adapter's item while the task fills its copy.
            onRequestLoading(true);
            item = mAdapter.getItem();
            // With no loaded item, tracks stays null and doInBackground returns before making any
            // request.
            if(item != null){
                tracks = new ArrayList<>(item.getTrack().getData());
            }
            LogUtil.logD(TAG,"AllTackAysncTask start : "+ type);
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            onRequestLoading(false);
            // Skipped when no item was loaded; the busy state and mAllTrackTask are cleared either
            // way, so play can be pressed again.
            if(tracks != null){
                item.getTrack().setItems(tracks);
            }
            mAdapter.notifyDataSetChanged();
            LogUtil.logD(TAG,"AllTackAysncTask end : ");
            mAllTrackTask = null;
        }

        /**
         * Copies the entries from start up to end-1 of the list, in order.
         */
        private ArrayList<TidalItems> getTrackSendArr(int start, int end, ArrayList<TidalItems> arrayList){
            ArrayList<TidalItems> arrayList1 = new ArrayList<>();
            for(int index = start; index <end;index++){
                arrayList1.add(arrayList.get(index));
            }
            return arrayList1;
        }
        @Override
        protected Object doInBackground(final Object[] params) {
            final int totalCount = getTotalNumberOfTrack();
            // Number of passes: a total under 50 gives none, so only what is already loaded is
            // queued; otherwise total/50 + 1. For a 130-track album with 50 loaded, pass one asks
            // for 50 at offset 50, pass two for 30 at offset 100, and pass three finds 130 loaded
            // and asks for nothing.
            int cnt = totalCount < ONE_CALL_CNT ? 0 : (totalCount / ONE_CALL_CNT) + 1;
            if(item == null){
                return null;
            }
            String path = item.getPath();
            for(int index = 0 ; index < cnt ; index++){
                // The offset is worked out again from what has arrived, so a short page moves the
                // next request back rather than leaving a gap.
                int size = tracks.size() + mDroppedCount;
                int cntPage = (size / ONE_CALL_CNT) + 1;
                int limit = ONE_CALL_CNT;
                if(cntPage * ONE_CALL_CNT > totalCount){
                    limit = totalCount - size;
                }
                LogUtil.logD(TAG,"total : " + totalCount +", cnt :"+index + ",size : " + size+", page : "+cntPage +", limit : " + limit + ", type : " + mTidalModeItem.getModelType());
                if(mTidalModeItem.getModelType() == TidalModeItem.TYPE.TRACK ||
                        mTidalModeItem.getModelType() == TidalModeItem.TYPE.ALBUM ){
                    if(totalCount > size){
                        TidalCall tidalCall = new TidalCall();
                        TrackResponse data = tidalCall.getTidalTrack(mContext,path, size, limit);
                        // A page that could not be read ends the loading; what has loaded is queued.
                        if (data == null) {
                            break;
                        }
                        for (TidalItems d : data.getData()) {
                            tracks.add(d);
                        }
                    }
                }else{
                    // Unlike requestPlayListQuery, this path keeps every item, stream-ready or
                    // not, and leaves mDroppedCount unchanged.
                    if(totalCount > size){
                        JSONObject jsonObj;
                        TidalCall tidalCall = new TidalCall();
                        ResponseBody body = tidalCall.getTidalMyPlayListinTrack(mContext,path, size, limit,mOrder,mOrderDirection);
                        if (body == null) {
                            break;
                        }
                        try {
                            jsonObj = new JSONObject(body.string());
                            UserTrackResponse data = new Gson().fromJson(jsonObj.toString(), UserTrackResponse.class);
                            if (jsonObj.has("items") && data != null) {
                                JSONArray jArray = jsonObj.optJSONArray("items");
                                for (int i = 0; i < data.getItems().size(); i++) {
                                    // mediaType is only read for video entries, so every other
                                    // item gets a null type from setType below.
                                    String mediaType = null;
                                    TidalItems items = data.getItems().get(i).getItem();
                                    if (Utils.isVideoType(items)) {
                                        if (items.getAlbum() == null) {
                                            items.setAlbum(new Album());
                                        }
                                        if (jArray != null && jArray.length() > 0) {
                                            if (jArray.length() > i) {
                                                JSONObject videoItem = jArray.optJSONObject(i);
                                                JSONObject itemObj ;
                                                if (videoItem != null && videoItem.has("type")) {
                                                    mediaType = videoItem.optString("type");
                                                }
                                                if (videoItem != null && videoItem.has("item")) {
                                                    itemObj = videoItem.optJSONObject("item");
                                                    if(itemObj != null && itemObj.has("imageId")){
                                                        items.getAlbum().setCover(itemObj.optString("imageId"));
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // An empty audio-mode array is replaced with null before the
                                    // item is added to the queue.
                                    if(items.getAudioModes() != null && items.getAudioModes().length == 0){
                                        items.setAudioModes(null);
                                    }
                                    items.setType(mediaType);
                                    tracks.add(items);
                                }
                            }

                        } catch (IOException | JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            ArrayList<TidalItems> arrayTotal = new ArrayList<>();
            ArrayList<TidalItems> arrayList = tracks;
            int plSize = arrayList.size();
            // With five tracks and position 2 the queue is 2, 3, 4, 0, 1; position 0 queues the
            // list as it stands.
            if(position != -1){
                // queue starts at the clicked track and wraps around to the beginning
                arrayTotal.addAll(getTrackSendArr(position, plSize,arrayList));
                if(position != 0){
                    arrayTotal.addAll(getTrackSendArr(0, position,arrayList));
                }
            }else{
                for(TidalItems items : arrayList){
                    arrayTotal.add(items);
                }
            }
            // The queue always starts at index 0 of the rotated list, and it is sent before
            // onPostExecute writes the loaded tracks back to the adapter's item.
            Utils.sendPlayTrackArr(mContext,arrayTotal,0,type,shuffle);
            return null;
        }
    }

    /**
     * Returns a uniform random index from 0 to leng-1; with leng 4 it calls nextInt(4). leng must
     * be at least 1, because Random.nextInt throws for a bound of 0.
     */
    public static int getShuffleIndex(int leng) {
        int min = 0;
        int max = leng-1;
        Random r = new Random();
        return r.nextInt((max - min) + 1) + min;
    }



    /**
     * Same effect as onRequestLoading(true).
     */
    protected void setNetworking() {
        mNetworkRequesting = true;
        mPbLoading.setVisibility(View.VISIBLE);
    }

    /**
     * Same effect as onRequestLoading(false).
     */
    protected void finishNetworking() {
        mNetworkRequesting = false;
        mPbLoading.setVisibility(View.GONE);
    }


}
