/*
 * Shows an option list for one Tidal track or collection and carries out the chosen action:
 * queueing through a bound play service, or adding to or removing from a playlist. onCreate reads
 * the selected position, flags and a track-list file path from the intent, builds the menu rows in
 * setOptMenuStr and binds the service. In onClick, OK maps the highlighted row's menu code to a
 * queue code. In user mode with a source item, AllTackAysncTask pages through every track of the
 * selected playlist or album before queueing; otherwise the selected track, or it and all later
 * ones, is queued directly. While mAllTrackTask is set, it blocks further OK taps and delays
 * finishing.
 */
package com.renmeren.rosetidal.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.remotecontrol.define.ControlConst;
import com.renmeren.rosetidal.EventBus.BusProvider;
import com.renmeren.rosetidal.EventBus.UpdateEvent;
import com.renmeren.rosetidal.ITidalMediaPlayService;
import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.common.AsyncTaskParallel;
import com.renmeren.rosetidal.common.BaseActivity;
import com.renmeren.rosetidal.common.FastScrollRecyclerView;
import com.renmeren.rosetidal.common.RoseWareSharedProvider;
import com.renmeren.rosetidal.common.SelectPopupItem;
import com.renmeren.rosetidal.network.FavoritesAPI;
import com.renmeren.rosetidal.network.PlayListAPI;
import com.renmeren.rosetidal.network.TidalCall;
import com.renmeren.rosetidal.network.data.RoseTrackItem;
import com.renmeren.rosetidal.network.data.TidalItems;
import com.renmeren.rosetidal.network.data.TidalModeItem;
import com.renmeren.rosetidal.network.data.TidalPlayListItems;
import com.renmeren.rosetidal.network.data.TidalPlaylistResponse;
import com.renmeren.rosetidal.network.data.TrackResponse;
import com.renmeren.rosetidal.network.data.UserTidalItems;
import com.renmeren.rosetidal.ui.dialog.AddPlayListDialog;
import com.renmeren.rosetidal.utils.LogUtil;
import com.renmeren.rosetidal.utils.Utils;
import com.renmeren.rosetidal.utils.UtilsKt;
import com.google.gson.Gson;

import java.util.ArrayList;

import retrofit2.Response;

public class MusicOptionActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "MusicGroupOptionActivity";
    /**
     * Row of mArr currently highlighted, shared with the adapter's row click handler. It starts at
     * 0, so the first row is preselected.
     */
    protected int mIndex = 0;

    public static final String TIDAL_POSITION = "tidal_position";
    public static final String TIDAL_ARR = "tidal_file";
    public static final String TIDAL_ITEM_IS_FAVORITE = "tidal_item_is_favorite";
    public static final String TIDAL_ITEM_IS_USER_MODE = "tidal_item_is_user_mode";
    public static final String TIDAL_ITEM_IS_USER_DATA = "tidal_item_is_user_data";
    public static final String TIDAL_ITEM_IS_SELECT_PATH = "tidal_item_is_select_path";
    public static final String TIDAL_GROUPID = "tidal_groupid";
    public static final String TIDAL_MENU_QUEUE_FROM_END = "tidal_menu_queue_from_end";

    /**
     * Track list parsed from the file whose path arrives in the TIDAL_ARR extra; its data fills
     * mTidalArr.
     */
    protected TrackResponse mTr = null;
    private boolean mNetworkRequesting;
    private boolean mIsFavorite;
    private boolean mIsUserMode;
    private TidalModeItem.TYPE mItemType;
    /**
     * Index into mTidalArr for direct actions; in user mode it also indexes the playlist or album
     * list held by mItem.
     */
    private int mSelectPosition;
    private String mGroupId;

    private TidalModeItem mItem = null;
    private ServiceConnection conn;
    public ITidalMediaPlayService mService;
    private MusicSelectAdapter mAdapter;
    private RecyclerView mRvList;
    public ProgressBar mPbLoading;
    protected ArrayList<SelectPopupItem> mArr = new ArrayList<>();
    protected ArrayList<TidalItems> mTidalArr = new ArrayList<>();
    private AllTackAysncTask mAllTrackTask;

    /**
     * Menu codes stored in each SelectPopupItem. Codes 0 to 6 are queue actions, mapped to a
     * service queue code in onClick; 10 and above are playlist and favorite actions.
     */
    protected final int MUSIC_QUEUE_LAST_ADD = 0;
    protected final int MUSIC_QUEUE_CLEAN_ADD = 1;
    protected final int MUSIC_QUEUE_DIRECT_ADD = 2;
    protected final int MUSIC_QUEUE_NEXT_ADD = 3;
    protected final int MUSIC_QUEUE_ADD_QUEUE_FROM_END = 4;
    protected final int MUSIC_QUEUE_CLEAN_ADD_QUEUE_FROM_END = 5;
    protected final int MUSIC_QUEUE_NEXT_ADD_QUEUE_FROM_END = 6;
    protected final int MUSIC_ADD_TO_PLAYLIST = 10;
    protected final int MUSIC_ADD_TO_FAVORITE = 11;
    protected final int MUSIC_PLAYLIST_DELETE = 12;
    protected final int MUSIC_PLAYLIST_TRACK_DELETE = 13;
    protected final int MUSIC_FAVORITE_DELETE = 14;
    private boolean isQueueFromEndMenuVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getIntent() == null) {
            finish();
            return;
        }

        mGroupId = getIntent().getStringExtra(TIDAL_GROUPID);
        mIsFavorite = getIntent().getBooleanExtra(TIDAL_ITEM_IS_FAVORITE, false);
        mIsUserMode = getIntent().getBooleanExtra(TIDAL_ITEM_IS_USER_MODE, false);
        mSelectPosition = getIntent().getIntExtra(TIDAL_POSITION,0);
        isQueueFromEndMenuVisible = getIntent().getBooleanExtra(TIDAL_MENU_QUEUE_FROM_END, false);
        // Source collection, read only in user mode by AllTackAysncTask; when it is null, OK
        // queues from mTidalArr instead.
        mItem = getIntent().getParcelableExtra(TIDAL_ITEM_IS_USER_DATA);

        String mFile = getIntent().getStringExtra(TIDAL_ARR);
        mItemType = (TidalModeItem.TYPE) getIntent().getSerializableExtra("tidal_total_type");

        // Without a readable track list there is nothing to act on, so the activity closes before
        // inflating any layout.
        mTr = Utils.readTextFile(mFile, null, TrackResponse.class);
        if(mTr == null) {
            finish();
            return;
        }

        mTidalArr.addAll(mTr.getData());
        setContentView(R.layout.activity_listview_select);

        mPbLoading = findViewById(R.id.pb_loading);

        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.option));

        TextView tvOk = findViewById(R.id.tv_apply_btn);
        TextView tvCancel = findViewById(R.id.tv_cancel_btn);
        ImageView close = findViewById(R.id.iv_popup_close);

        tvOk.setText(R.string.alert_dialog_ok);
        tvCancel.setText(R.string.close);
        tvOk.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        close.setOnClickListener(this);
        initBinder();
        setOptMenuStr();
        initList();
    }

    public void setOptMenu(TidalModeItem.TYPE type, boolean isFavorite, boolean isUserMode, String groupId) {
        mItemType = type;
        mIsFavorite = isFavorite;
        mIsUserMode = isUserMode;
        mGroupId = groupId;
        setOptMenuStr();
    }

    /**
     * Rebuilds mArr in place. The adapter holds the same list reference, so it shows the new rows
     * once it is notified.
     */
    public void setOptMenuStr() {
        mArr.clear();
        String[] mStrArr = getResources().getStringArray(R.array.more);

        // mLength is the highest index mapped one to one onto a string and a queue code; later
        // indexes map to string entry 7 and code 10. For example, with the from-end entries
        // hidden, indexes 0 to 3 become codes 0 to 3, and index 4 becomes entry 7 with code 10.
        int mLength = 3;
        int mLastMenu = 6;
        if(isQueueFromEndMenuVisible) {
            mLastMenu = 9;
            mLength = 6;
        }
        boolean isFavoriteTrue = true;

        // Types other than track and playlist drop the last slot, so they never get a delete row.
        // A null type keeps it.
        if(mItemType != null && !mItemType.equals(TidalModeItem.TYPE.TRACK) && !mItemType.equals(TidalModeItem.TYPE.PLAYLIST)) {
            isFavoriteTrue = false;
            mLastMenu -= 1;
        }

        for(int index = 0; index < mLastMenu; index++) {
            int strIndex = index;
            if (strIndex > mLength) {
                strIndex = 7;
            }

            int mMenuNum = index;
            if (mMenuNum > mLength) {
                mMenuNum = 10;
            }

            // The last slot never takes an array string: in user mode it becomes a playlist-delete
            // row for a playlist type and a track-delete row otherwise, and outside user mode it
            // adds nothing.
            if(index == mLastMenu -1 && isFavoriteTrue) {
                if (mIsUserMode) {
                    if(mItemType != null && mItemType.equals(TidalModeItem.TYPE.PLAYLIST)) {
                        String title = mContext.getString(R.string.music_play_delete_playlist);
                        mArr.add(new SelectPopupItem(title, MUSIC_PLAYLIST_DELETE));
                    } else {
                        String title = mContext.getString(R.string.playlist_track_delete);
                        mArr.add(new SelectPopupItem(title, MUSIC_PLAYLIST_TRACK_DELETE));
                    }
                }
                continue;
            }
            // With the from-end entries visible, the strings come from a different array, where
            // indexes 4 to 6 supply the from-end rows.
            if(isQueueFromEndMenuVisible){
                mStrArr = getResources().getStringArray(R.array.one_song_more);
            }
            String title = mStrArr[strIndex];
            // Empty strings produce no row, so row positions can drift from menu codes; that is
            // why onClick reads getMenuIndex rather than using mIndex directly.
            if(!title.isEmpty()) {
                mArr.add(new SelectPopupItem(title, mMenuNum));
            }
        }
    }


    private void initList() {
        mRvList = findViewById(R.id.rv_select_content_list);

        ((FastScrollRecyclerView) mRvList).setFlingScrollMove(false);
        mRvList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        mAdapter = new MusicSelectAdapter(this);
        mAdapter.setData(mArr);
        mRvList.setAdapter(mAdapter);
    }


    @Override
    public void onClick(View v) {
        // mIndex refers to a row of mArr, not a menu code. The code is looked up through
        // getMenuIndex. OK is ignored while the background fetch runs.
        if(v.getId() == R.id.tv_apply_btn) {
            if(mIndex != -1 && mAllTrackTask == null) {
                int nMenuNum = mArr.get(mIndex).getMenuIndex();

                ArrayList<TidalItems> trackList = new ArrayList<>();
                // Codes passed to setOpenPlayList: 13 by default for append, 15 for direct and
                // append-from-end, 16 for next and next-from-end, and 12 for clean.
                int nMusicQueNum = 13;
                switch (nMenuNum) {
                    case MUSIC_QUEUE_DIRECT_ADD:
                    case MUSIC_QUEUE_ADD_QUEUE_FROM_END:
                        nMusicQueNum = 15;
                        break;
                    case MUSIC_QUEUE_NEXT_ADD:
                    case MUSIC_QUEUE_NEXT_ADD_QUEUE_FROM_END:
                        nMusicQueNum = 16;
                        break;
                    case MUSIC_QUEUE_CLEAN_ADD:
                    case MUSIC_QUEUE_CLEAN_ADD_QUEUE_FROM_END:
                        nMusicQueNum = 12;
                        break;
                    case MUSIC_ADD_TO_FAVORITE:
                        return;
                    case MUSIC_ADD_TO_PLAYLIST:
                        // With an empty stored user id, the track goes through the Tidal playlist
                        // dialog. Otherwise the selected track is serialized to JSON and handed to
                        // the shared add-to-playlist screen.
                        if (RoseWareSharedProvider.getUserId(mContext).isEmpty()) {
                            onMusicAddToPlaylist();
                        } else {
                            ArrayList<RoseTrackItem> roseItems = new ArrayList<>();
                            RoseTrackItem item = new RoseTrackItem();
                            item.setPLAY_TAG(ControlConst.PLAY_TYPE.TIDAL);
                            item.setTrack(new Gson().toJson(mTidalArr.get(mSelectPosition)));
                            roseItems.add(item);
                            UtilsKt.Companion.gotoPlayListAdd(mContext, roseItems, ControlConst.PLAY_TYPE.TIDAL);
                            finish();
                        }
                        // These returns skip the finish call at the bottom. The playlist dialog
                        // path closes the activity from the dialog's finish callback.
                        return;
                    case MUSIC_PLAYLIST_TRACK_DELETE:
                        if(!mIsUserMode) {
                            return;
                        }
                        onMusicDeleteToPlaylist();
                        finish();
                        return;
                    case MUSIC_FAVORITE_DELETE:
                        // The favorite codes return without finishing, so the activity stays open.
                        return;
                }

                // Queueing needs the play service, so an OK tap before it is bound does nothing.
                if(mService == null) {
                    return;
                }

                // In user mode with a source item, all tracks of the selected playlist or album
                // are fetched in the background. The task finishes the activity itself.
                if(mIsUserMode && mAllTrackTask == null && mItem != null) {
                    mAllTrackTask = new AllTackAysncTask(nMusicQueNum);
                    mAllTrackTask.executeInParallel();
                } else {
                    if(nMenuNum == MUSIC_QUEUE_NEXT_ADD_QUEUE_FROM_END
                            || nMenuNum == MUSIC_QUEUE_CLEAN_ADD_QUEUE_FROM_END
                            || nMenuNum == MUSIC_QUEUE_ADD_QUEUE_FROM_END) {
                        // The from-end codes queue the selected track and everything after it. For
                        // example, with 10 tracks and position 7, tracks 7, 8 and 9 are queued.
                        trackList.addAll(mTidalArr.subList(mSelectPosition, mTidalArr.size()));
                    } else {
                        trackList.add(mTidalArr.get(mSelectPosition));
                    }

                    mSelectPosition = 0;
                    try {
                        // The start index is always 0 because trackList already begins at the
                        // selected track.
                        mService.setOpenPlayList(trackList, 0, nMusicQueNum, -1);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Close and cancel taps, and OK taps that queue directly, end here. While the background
        // task runs, its onPostExecute finishes the activity instead.
        if(mAllTrackTask == null) {
            finish();
        }
    }

    /**
     * Binds the play service by explicit component name. mService stays null until
     * onServiceConnected runs, and onClick queues nothing before that.
     */
    private void initBinder() {
        Intent service = new Intent();
        service.setComponent(new ComponentName(getPackageName(),
                "com.renmeren.rosetidal.service.TidalMediaPlayService"));
        conn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                mService = ITidalMediaPlayService.Stub.asInterface(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
                mService = null;
            }
        };
        bindService(service, conn, Context.BIND_AUTO_CREATE);

    }

    @Override
    protected void onDestroy() {
        // Unbinds whenever initBinder has bound, connected or not.
        if (conn != null) {
            unbindService(conn);
        }
        super.onDestroy();
    }

    @Override
    protected void init() {

    }

    /**
     * Loads the user's playlists from page 0 and wraps the response in a TidalModeItem to read
     * both the entries and the total count. It then opens a dialog for adding the selected track's
     * id.
     */
    private void onMusicAddToPlaylist() {
        PlayListAPI api = new PlayListAPI();
        api.getMyPlayList(mContext, 0, new PlayListAPI.onCallNetworkListener() {
            @Override
            public void onSuccess(Response response) {
                // The response can arrive after the activity is gone; showing a dialog then would
                // need a live window.
                if (isDestroyed()) {
                    return;
                }
                TidalPlaylistResponse playList = (TidalPlaylistResponse) response.body();
                TidalModeItem playListItem = new TidalModeItem("playlists", null, playList, "");
                ArrayList<TidalPlayListItems> tidalItems = playListItem.getPlaylist().getData();
                int total = playListItem.getPlaylist().getTotalNumberOfItems();
                int track_id = mTidalArr.get(mSelectPosition).getId();
                String trackId = String.valueOf(track_id);
                AddPlayListDialog dialog = new AddPlayListDialog(mContext, new AddPlayListDialog.onFinshListener() {
                    @Override
                    public void onFinsh() {
                        finish();
                    }
                });

                dialog.setArr(tidalItems, trackId, total);
                dialog.show();
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Asks the server to remove the entry at mSelectPosition from playlist mGroupId, then closes
     * whether the call succeeds or fails.
     */
    public void onMusicDeleteToPlaylist() {
        onRequestLoading(true);
        PlayListAPI api = new PlayListAPI();
        api.RemoveFromMyPlayList(mContext, mGroupId, String.valueOf(mSelectPosition), new PlayListAPI.onCallNetworkListener() {
            @Override
            public void onSuccess(Response response) {
                // The sync broadcast is sent only when the position still indexes mTidalArr, so
                // the track id lookup cannot go out of range.
                if(mTidalArr.size() > mSelectPosition) {
                    Intent intent = new Intent("com.renmeren.common.ROSE_SYNC_SINGLE");
                    intent.putExtra("sync_type", 7);
                    intent.putExtra("sync_app_type", ControlConst.PLAY_TYPE.TIDAL.toString());
                    intent.putExtra("app_playlist_id", mGroupId);
                    intent.putExtra("track_id", mTidalArr.get(mSelectPosition).getId());
                    mContext.sendBroadcast(intent);
                }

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
     * Adds or removes the selected track as a favorite, passing mIsFavorite along. It is ignored
     * while another request holds the loading flag.
     */
    private void onMusicAddToFavorite() {
        if(mNetworkRequesting) {
            return;
        }

        onRequestLoading(true);
        TidalModeItem.TYPE type = TidalModeItem.TYPE.TRACK;
        String id = String.valueOf(mTidalArr.get(mSelectPosition).getId());
        onRequestLoading(true);

        FavoritesAPI api = new FavoritesAPI();
        api.addRemoveFavorit(mContext, mTidalArr.get(mSelectPosition), mIsFavorite, type, id,
                true, new FavoritesAPI.onCallNetworkListener() {
            @Override
            public void onSuccess(Response response) {
                // Posted on the shared event bus so other screens can refresh their favorite state
                // for tracks.
                BusProvider.getInstance().post(new UpdateEvent(UpdateEvent.TYPE.REFRESH, UpdateEvent.STATE.TRACK_FAVORITE));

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
     * Keeps the in-flight flag and the spinner's visibility in step; the favorite request checks
     * that flag to avoid a second call.
     */
    protected void onRequestLoading(boolean isLoading) {
        if(isLoading) {
            mNetworkRequesting = true;
            mPbLoading.setVisibility(View.VISIBLE);
        } else {
            mNetworkRequesting = false;
            mPbLoading.setVisibility(View.GONE);
        }
    }

    public class MusicSelectAdapter extends RecyclerView.Adapter<MusicSelectAdapter.ViewHolder> {
        private Context mContext;

        private ArrayList<SelectPopupItem> mArr;

        public MusicSelectAdapter(Context context) {
            this.mContext = context;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView ivSelect;
            public TextView tvTitle;

            public ViewHolder(View itemView) {
                super(itemView);
                ivSelect = itemView.findViewById(R.id.iv_select);
                tvTitle = itemView.findViewById(R.id.tv_title);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Moves the highlight to the tapped row. notifyDataSetChanged rebinds
                        // every row, so the old row loses its highlight.
                        mIndex=getAdapterPosition();
                        notifyDataSetChanged();
                    }
                });
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_select_listview_item, parent, false);
            return new ViewHolder(v);
        }

        public void setData(ArrayList<SelectPopupItem> arr) {
            this.mArr = arr;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return mArr!= null? mArr.size() :0;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            final SelectPopupItem item = mArr.get(position);
            // The highlighted row gets the main color, a selected icon and focus; all other rows
            // are reset, because holders are recycled.
            if (mIndex == position) {
                holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.main_color));
                holder.ivSelect.setSelected(true);
                holder.itemView.requestFocus();
            } else {
                holder.tvTitle.setTextColor(Color.WHITE);
                holder.ivSelect.setSelected(false);
            }
            holder.tvTitle.setText(item.getTitle());
        }

    }

    /**
     * Runs on AsyncTaskParallel. onPreExecute and onPostExecute drive the spinner and clear
     * mAllTrackTask, and doInBackground fetches the tracks and queues them with the code given to
     * the constructor.
     */
    private class AllTackAysncTask extends AsyncTaskParallel {
        int type;

        public AllTackAysncTask(int type) {
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            onRequestLoading(true);

            LogUtil.logD(TAG, "AllTackAysncTask start : " + type);
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            onRequestLoading(false);

            LogUtil.logD(TAG, "AllTackAysncTask end : ");

            // Clearing the field before finishing lets onClick's guards treat the task as done.
            mAllTrackTask = null;
            finish();
        }

        /**
         * Reads the track count of the entry at pos from the playlist list for playlist items, and
         * from the list returned by getTrack otherwise.
         */
        private int getTotalNumberOfTrack(int pos) {
            return mItem.getModelType() == TidalModeItem.TYPE.PLAYLIST
                    ? mItem.getPlaylist().getData().get(pos).getNumberOfTracks()
                    : mItem.getTrack().getData().get(pos).getNumberOfTracks();
        }

        /**
         * Builds a playlist items path from the uuid for playlist items, and an album tracks path
         * from the numeric id otherwise.
         */
        private String getPath(int pos) {
            return mItem.getModelType() == TidalModeItem.TYPE.PLAYLIST
                    ? Utils.setTidalPath("playlists", mItem.getPlaylist().getData().get(pos).getUuid(), "items")
                    : Utils.setTidalPath("albums", String.valueOf(mItem.getTrack().getData().get(pos).getId()), "tracks");
        }

        @Override
        protected Object doInBackground(Object[] params) {
            /* 50 개씩 나누어 리스트를 Add 하자. */

            int total = 0;                /* 전체 Num */
            int cnt = 0;
            int size = 0;
            int page = 0;
            int limit = 50;               /* 가져오는 개수 */

            total = getTotalNumberOfTrack(mSelectPosition);
            // Page count rounds down plus one. For example, 120 tracks give 3 pages, and 100 give
            // 3 pages where the last fetches nothing because size already equals total.
            cnt = (total < limit)? 1 : total/limit + 1;
            String playListPath = getPath(mSelectPosition);

            TidalModeItem item = mItem;

            TrackResponse response = new TrackResponse();
            for(int index = 0; index < cnt; index++) {
                // Offset and page come from how many tracks have arrived so far. For 120 total,
                // the pass at offset 100 has page 3, and 150 exceeds 120, so limit becomes 20.
                size = response.getData().size();
                page = (size / 50)  + 1;
                limit = 50;
                if((page * limit) > total){
                    limit = (total - size);
                }

                LogUtil.logD(TAG, "total : " + total + ", cnt :" + index + ",size : " + size + ", page : " + page +  ", limit : " + limit + ", type : " + item.getModelType());
                // Track and album sources return track items directly, while playlist sources wrap
                // each track in a user item, which is unwrapped here.
                if(item.getModelType() == TidalModeItem.TYPE.TRACK || item.getModelType() == TidalModeItem.TYPE.ALBUM) {
                    if(total > size) {
                        TidalCall call = new TidalCall();
                        TrackResponse trackList = call.getTidalTrack(mContext, playListPath, size, limit);
                        for (TidalItems track : trackList.getData()) {
                            response.getData().add(track);
                        }
                    }
                } else {
                    if(total > size) {
                        TidalCall call = new TidalCall();
                        for (UserTidalItems track : call.getTidalPlayListinTrack(mContext, playListPath, size, limit).getItems()) {
                            response.getData().add(track.getItem());
                        }
                    }
                }
            }

            try {
                // Runs on the background thread through the service binder, queueing everything
                // fetched, starting at index 0. With a total of 0, no page is fetched and an empty
                // list is sent.
                mService.setOpenPlayList(response.getData(), 0, type, -1);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
