/*
 * Shows the player's current queue, keeps it in step with the playback service, and lets the user
 * play a track or delete several at once. `init` reads the queue and the playing index through the
 * service binder, fills a `TopTrackAdapter`, shows the track count and scrolls to the playing
 * track. A receiver registered in `onAttach` and removed in `onDetach` reloads the queue when any
 * of three state actions arrives. Tapping a track sends a queue-play broadcast. In delete mode,
 * confirming writes the selected items to a file named after the current time and asks the service
 * to delete them by that name.
 */
package com.renmeren.rosetidal.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.common.BaseFragment;
import com.renmeren.rosetidal.common.FastScrollRecyclerView;
import com.renmeren.rosetidal.network.data.TidalDeleteItem;
import com.renmeren.rosetidal.network.data.TidalItems;
import com.renmeren.rosetidal.service.TidalMediaPlayService;
import com.renmeren.rosetidal.ui.adapter.TopTrackAdapter;
import com.renmeren.rosetidal.ui.view.ControlPlayView;
import com.renmeren.rosetidal.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CurPlayListFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Replaced as a whole by the service's list in `initListData`, and cast to `ArrayList` when
     * handed to the adapter.
     */
    private List<TidalItems> mCurPlayListArr = new ArrayList<>();
    private TopTrackAdapter mAdapter;
    private FastScrollRecyclerView mRvList;
    private LinearLayout mLlAllSelect;
    private LinearLayout mLlDelete;
    private TextView mTvDelete;
    private TextView mTvSubTitle;
    /**
     * Index of the playing track, read from the service and used only to scroll the list in
     * `init`.
     */
    private int mSelectPosition;
    private CurPlayListFragment.onCloseClickListener mCloseClickListener;

    public void setCloseClickListener(CurPlayListFragment.onCloseClickListener listener) {
        this.mCloseClickListener = listener;
    }

    @Override
    protected int getInflateResourceId() {
        return R.layout.view_cur_play_list;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void init() {
        // Must run before the empty check below, so the check sees the service's current queue.
        initListData();

        mLlAllSelect = (LinearLayout) mView.findViewById(R.id.ll_all_select);
        mLlDelete = (LinearLayout) mView.findViewById(R.id.ll_delete);
        mTvDelete = (TextView) mView.findViewById(R.id.tv_delete);
        mTvSubTitle = (TextView) mView.findViewById(R.id.tv_sub_title);
        mRvList = (FastScrollRecyclerView) mView.findViewById(R.id.rv_select_music_list);
        mRvList.setFlingScrollMove(false);
        mAdapter = new TopTrackAdapter(mContext, false);
        mAdapter.setListener(listener);
        mRvList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRvList.setAdapter(mAdapter);
        // An empty queue hides the list and blanks the subtitle, until a state broadcast brings
        // tracks.
        if (mCurPlayListArr.size() == 0) {
            mRvList.setVisibility(View.GONE);
            mTvSubTitle.setText("");
        } else {
            // A non-empty queue fills the adapter, shows the count, then scrolls so the playing
            // track is on screen.
            mAdapter.setData((ArrayList<TidalItems>) mCurPlayListArr);
            setListSize();
            ((LinearLayoutManager) mRvList.getLayoutManager()).scrollToPosition(mSelectPosition);
        }


        mTvDelete.setOnClickListener(this);
        mLlAllSelect.setOnClickListener(this);
        ((TextView) mView.findViewById(R.id.tv_confirm)).setOnClickListener(this);
        ((TextView) mView.findViewById(R.id.tv_cancel)).setOnClickListener(this);
        ((ImageView) mView.findViewById(R.id.iv_close)).setOnClickListener(this);
    }

    private void initListData() {
        // Uses the static `ControlPlayView.mService`. Casting its binder to the local
        // `ServiceStub` works only when the service runs in the same process.
        TidalMediaPlayService.ServiceStub stub =
                (TidalMediaPlayService.ServiceStub) ControlPlayView.mService.getBinder();
        // Takes the service's list and playing index as they are at this call.
        mCurPlayListArr = stub.getPlayList();
        mSelectPosition = stub.currentPlayPosition();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered on attach and removed in `onDetach`, so updates are received only while the
        // fragment is attached.
        registerIntent();
    }

    @Override
    public void onChangeFragment() {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (getActivity() != null)
            getActivity().unregisterReceiver(mIntentReceiver);
    }

    public void registerIntent() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.renmeren.rosetidal.track_state_change");
        intentFilter.addAction("com.renmeren.rosetidal.video_play_change");
        intentFilter.addAction("com.renmeren.rosetidal.state_change");
        if (getActivity() != null)
            getActivity().registerReceiver(mIntentReceiver, intentFilter);
    }

    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context contxt, Intent intent) {
            if (intent == null)
                return;
            final String action = intent.getAction().trim();
            switch (action) {
                case "com.renmeren.rosetidal.state_change":
                case "com.renmeren.rosetidal.video_play_change":
                case "com.renmeren.rosetidal.track_state_change":
                    // Each of the three actions does the same thing: reload from the service,
                    // refresh the count, reset the adapter, and make the list visible again in
                    // case `init` hid it for an empty queue.
                    initListData();
                    setListSize();
                    mAdapter.setData((ArrayList<TidalItems>) mCurPlayListArr);
                    mRvList.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
    TopTrackAdapter.onItemClickListener listener = new TopTrackAdapter.onItemClickListener() {

        @Override
        public void onItemClick(ArrayList<TidalItems> arr, int position) {
            // Tells the player which track to play, carrying both the item and its index in the
            // queue.
            Intent intent = new Intent();
            intent.setAction("com.renmeren.rosetidal.tidal.item.queue_play");
            intent.putExtra(TidalMediaPlayService.TIDAL_PLAYING_ITEM, arr.get(position));
            intent.putExtra(TidalMediaPlayService.TIDAL_PLAYING_POSITION, position);
            mContext.sendBroadcast(intent);
        }
    };

    private void setListSize() {
        // The queue limit shown is fixed at 1000. For example, 1234 tracks give "1,234" followed
        // by the `queue_sub_title` text filled with "1,000".
        long nTotal = 1000;
        DecimalFormat df = new DecimalFormat("###,###");
        String total = df.format(mCurPlayListArr.size());
        String limit = df.format(nTotal);
        String queue_sub_title = String.format(mContext.getString(R.string.queue_sub_title), limit);
        mTvSubTitle.setText(total + queue_sub_title);
    }

    private void setSubMenu(boolean isDelete) {
        // Delete mode hides the delete button and shows the confirm and cancel bar, and leaving it
        // does the reverse. Either way the select-all toggle is cleared and the adapter switches
        // its row mode to match.
        mTvDelete.setVisibility(isDelete ? View.GONE : View.VISIBLE);
        mLlDelete.setVisibility(isDelete ? View.VISIBLE : View.GONE);
        mLlAllSelect.setSelected(false);
        mAdapter.setDeleteMode(isDelete);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            if (mCloseClickListener != null)
                mCloseClickListener.onCloseClick();
        } else if (v.getId() == R.id.ll_all_select) {
            // Flips select-all, then applies the new state to every row and to the toggle's own
            // look.
            boolean isSelect = !mLlAllSelect.isSelected();
            mAdapter.setAllSelect(isSelect);
            mLlAllSelect.setSelected(isSelect);
        } else if (v.getId() == R.id.tv_delete) {
            setSubMenu(true);
        } else if (v.getId() == R.id.tv_confirm) {
            // With nothing selected, confirm just leaves delete mode.
            if (mAdapter.getSelectArr().size() > 0) {
                TidalMediaPlayService.ServiceStub stub =
                        (TidalMediaPlayService.ServiceStub) ControlPlayView.mService.getBinder();
                try {
                    TidalDeleteItem item = mAdapter.deleteSet();
                    if (item != null) {
                        // Names the file with the current time in milliseconds, so each deletion
                        // gets its own file. The service is asked to delete only after the write
                        // reports success.
                        String playlistname = String.valueOf(System.currentTimeMillis());
                        Utils.makeFileCheck(playlistname);
                        if (Utils.writeMusicDataFile(playlistname, item))
                            stub.deletePlayItem(playlistname);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            // Delete mode ends after confirm whether or not anything was deleted.
            setSubMenu(false);
        } else if (v.getId() == R.id.tv_cancel) {
            setSubMenu(false);
        }
    }


    /**
     * Lets the host close the queue panel when the close icon is tapped.
     */
    public interface onCloseClickListener {
        public void onCloseClick();
    }
}
