/*
 * Shows the playback queue as a thumbnail of the current item, a list of queued tracks and a
 * play-control view. The list is filled only when the control view reports that it has attached
 * and hands over the queue and the current position. After that, track-state and video-play
 * broadcasts only redraw the list. Tapping a row broadcasts a queue-play intent. Delete mode is
 * switched by the delete, confirm and cancel views. On confirm, the adapter's delete set is
 * written to a file named by the clock, and that name goes to the play service's binder.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosetidal.EventBus.BusProvider;
import com.renmeren.rosetidal.EventBus.UpdateEvent;
import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.common.BaseFragment;
import com.renmeren.rosetidal.common.FastScrollRecyclerView;
import com.renmeren.rosetidal.network.data.TidalDeleteItem;
import com.renmeren.rosetidal.network.data.TidalItems;
import com.renmeren.rosetidal.service.TidalMediaPlayService;
import com.renmeren.rosetidal.ui.adapter.TopTrackAdapter;
import com.renmeren.rosetidal.ui.view.ControlPlayView;
import com.renmeren.rosetidal.ui.view.TidalThumbnailView;
import com.renmeren.rosetidal.ui.view.onControlPlayAttachFinish;
import com.renmeren.rosetidal.utils.LogUtil;
import com.renmeren.rosetidal.utils.Utils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class TopPlayerFragment extends BaseFragment implements View.OnClickListener {

    private String TAG = "TopPlayerFragment";

    private TidalThumbnailView mIvThumbnail;
    private FastScrollRecyclerView mRv;
    private TopTrackAdapter mAdapter;
    private LinearLayout mLlDelete;
    private TextView mTvDelete;
    private BroadcastReceiver mIntentReceiver;
    private ControlPlayView mControlPlayView;
    private ProgressBar mPbLoading; //로딩 중

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so the bus does not keep a reference to a
        // destroyed fragment.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onReceiverEvent(UpdateEvent event) {
        UpdateEvent.STATE state = event.getmState();
        UpdateEvent.TYPE type = event.getmType();

        if (type == UpdateEvent.TYPE.REFRESH) {
            if (state == UpdateEvent.STATE.TRACK_FAVORITE) {
            }
        }
    }

    @Override
    protected int getInflateResourceId() {
        return R.layout.fragment_tidal_player;
    }

    @Override
    protected void init() {
        // Without arguments the host activity is closed before any view is looked up, so every
        // view field and the adapter stay null.
        if(getArguments()==null){
            getActivity().finish();
            return;
        }
        mIvThumbnail = (TidalThumbnailView) mView.findViewById(R.id.cus_thumbnail);
        mIvThumbnail.setIsTop(true);
        mPbLoading = (ProgressBar) mView.findViewById(R.id.pb_loading);
        mControlPlayView = (ControlPlayView) mView.findViewById(R.id.cus_control);
        // The queue arrives later through controlFinishListener, so until onFinish runs the list
        // is empty and the loading bar keeps its layout visibility.
        mControlPlayView.setListener(controlFinishListener);

        mAdapter = new TopTrackAdapter(getActivity(),true);
        mAdapter.setListener(listener);

        mRv = (FastScrollRecyclerView) mView.findViewById(R.id.rv_list);
        mRv.setFlingScrollMove(false);
        mRv.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        mRv.setAdapter(mAdapter);

        ((TextView)mView.findViewById(R.id.tv_header)).setText("Queue");
        ((ImageView)mView.findViewById(R.id.iv_header)).setBackgroundResource(R.drawable.music_ico_now_playlist_press);

        mLlDelete = (LinearLayout) mView.findViewById(R.id.ll_delete);
        mTvDelete = (TextView) mView.findViewById(R.id.tv_delete);

        // Starts outside delete mode: the delete label shows, the confirm/cancel bar is hidden and
        // the adapter is told delete mode is off.
        setSubMenu(false);

        mTvDelete.setOnClickListener(this);

        mView.findViewById(R.id.ll_back).setOnClickListener(this);
        mView.findViewById(R.id.iv_home).setOnClickListener(this);
        mView.findViewById(R.id.tv_confirm).setOnClickListener(this);
        mView.findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered against the activity here and removed in onDetach, so the receiver lives for
        // the whole attachment and not just the view.
        registerIntent();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the field after unregistering makes the next attach build a fresh receiver
        // instead of reusing the unregistered one.
        if(mIntentReceiver!=null && getActivity()!=null){
            getActivity().unregisterReceiver(mIntentReceiver);
            mIntentReceiver = null;
        }
    }

    public void registerIntent() {
        LogUtil.logD(TAG, "registerIntent");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.renmeren.rosetidal.track_state_change");
        intentFilter.addAction("com.renmeren.rosetidal.video_play_change");

        // The receiver object is built once and reused while the field is set.
        if(mIntentReceiver==null){
            mIntentReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null) {
                        // Both actions lead to the same full redraw of the list, and no extras are
                        // read.
                        String action = intent.getAction().trim();
                        switch (action) {
                            case "com.renmeren.rosetidal.track_state_change":
                            case "com.renmeren.rosetidal.video_play_change":
                                mAdapter.notifyDataSetChanged();
                                break;
                        }
                    }
                }
            };
        }
        // With no activity nothing is registered, but the receiver object is still kept in the
        // field.
        if(getActivity()!=null)getActivity().registerReceiver(mIntentReceiver, intentFilter);
    }

    /**
     * Row taps do not start playback here; they broadcast the tapped item and its index, e.g.
     * tapping the third row sends position 2 with arrayList.get(2).
     */
    TopTrackAdapter.onItemClickListener listener = new TopTrackAdapter.onItemClickListener() {
        @Override
        public void onItemClick(ArrayList<TidalItems> arrayList, int position) {
            Intent intent = new Intent();
            intent.setAction("com.renmeren.rosetidal.tidal.item.queue_play");
            intent.putExtra(TidalMediaPlayService.TIDAL_PLAYING_ITEM, arrayList.get(position));
            intent.putExtra(TidalMediaPlayService.TIDAL_PLAYING_POSITION, position);
            mContext.sendBroadcast(intent);
        }
    };


    /**
     * true shows the confirm/cancel bar and hides the delete label; false does the reverse. The
     * adapter's delete mode always follows the flag.
     */
    private void setSubMenu(boolean flag) {
        mTvDelete.setVisibility(flag ? View.GONE : View.VISIBLE);
        mLlDelete.setVisibility(flag ? View.VISIBLE : View.GONE);
        mAdapter.setDeleteMode(flag);
    }

    @Override
    public void onClick(View v) {

        if(v.getId() == R.id.ll_back){
            getActivity().finish();
        }else if (v.getId() == R.id.iv_home){
            // Home goes out as a broadcast to the shared service action, with BR_KEY naming the
            // home command.
            Intent service = new Intent("com.renmeren.common.ACTION_ROSE_SERVICE");
            service.putExtra("BR_KEY", "com.renmeren.common.ACTION_HOME_COMMAND_EVENT");
            getActivity().sendBroadcast(service);
        }else if (v.getId() == R.id.tv_delete) {
            setSubMenu(true);
        } else if (v.getId() == R.id.tv_confirm) {
            // Confirm with nothing selected skips straight to leaving delete mode.
            if (mAdapter.getSelectArr().size() > 0) {
                // The service is read from the field held statically on ControlPlayView, and its
                // binder is cast to the service's stub class.
                TidalMediaPlayService.ServiceStub stub =
                        (TidalMediaPlayService.ServiceStub) ControlPlayView.mService.getBinder();
                try {
                    // deleteSet builds the removal data from the adapter's selection, and a null
                    // result means nothing is sent.
                    TidalDeleteItem item = mAdapter.deleteSet();
                    if(item != null){
                        // The file name is the millisecond clock as a decimal string, so two
                        // confirms in different milliseconds get different files.
                        String name = String.valueOf(System.currentTimeMillis());
                        Utils.makeFileCheck(name);

                        // Only the file name crosses the binder, and only after writeMusicDataFile
                        // returns true.
                        if(Utils.writeMusicDataFile(name, item))
                            stub.deletePlayItem(name);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            // Delete mode ends whether the delete was sent, skipped or failed with a
            // RemoteException.
            setSubMenu(false);
        } else if (v.getId() == R.id.tv_cancel) {
            setSubMenu(false);
        }
    }

    @Override
    public void onChangeFragment() {
    }

    /**
     * A null list leaves the loading bar and the list as they are. Otherwise the list is replaced
     * and the thumbnail shows the item at position. A position past the end clears the thumbnail,
     * e.g. 3 items with position 3 calls updateView(null).
     */
    onControlPlayAttachFinish controlFinishListener = new onControlPlayAttachFinish() {
        @Override
        public void onFinish(List<TidalItems> arrayList, int position) {
            LogUtil.logD(TAG, "ControlPay AttachView");
            if (arrayList != null) {
                mPbLoading.setVisibility(View.GONE);
                mView.findViewById(R.id.cus_control).setVisibility(View.VISIBLE);
                mAdapter.setData((ArrayList<TidalItems>) arrayList);
                // The tidal.get broadcast is sent on every non-null onFinish, after the adapter
                // already holds the new list.
                mContext.sendBroadcast(new Intent().setAction("com.renmeren.rosetidal.tidal.get"));
                if(arrayList.size() > position){
                    mIvThumbnail.updateView(arrayList.get(position));
                }else{
                    mIvThumbnail.updateView(null);
                }
            }
        }
    };
}
