/*
 * Runs the now-playing screen: a control view, a track thumbnail and a background image taken from
 * the current track's album cover. Track updates come from two paths, the control view's change
 * listener and a track-state broadcast, and both go through initThumbnail, which refreshes the
 * thumbnail and reloads the background only when the cover URL differs from the last one. The
 * broadcast receiver and the event-bus subscription are set up in onCreate and released in
 * onDestroy, so they stay active while the fragment is paused. A panel tap toggles the back
 * button, which hides itself after three seconds through a shared Handler and Runnable. When the
 * thumbnail asks for the queue, a queue fragment goes into right_container and the control view is
 * hidden until the queue is closed.
 */
package com.renmeren.rosetidal.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.renmeren.remotecontrol.CurrentStateItem;
import com.renmeren.remotecontrol.define.ControlConst;
import com.renmeren.rosetidal.EventBus.BusProvider;
import com.renmeren.rosetidal.EventBus.UpdateEvent;
import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.common.BaseFragment;
import com.renmeren.rosetidal.common.ClickTimeCheckManager;
import com.renmeren.rosetidal.network.data.TidalItems;
import com.renmeren.rosetidal.service.TidalMediaPlayService;
import com.renmeren.rosetidal.ui.view.ControlPlayView;
import com.renmeren.rosetidal.ui.view.TidalThumbnailView;
import com.renmeren.rosetidal.ui.view.onControlPlayAttachFinish;
import com.renmeren.rosetidal.utils.LogUtil;
import com.renmeren.rosetidal.utils.Utils;
import com.renmeren.rosetidal.utils.UtilsKt;
import com.squareup.otto.Subscribe;

import java.util.List;

public class CurrentPlayFragment extends BaseFragment implements View.OnClickListener {

    private ImageView mIvBg;
    private ImageView mIvBack;
    private ImageView mIvEqualizer;
    private TidalThumbnailView mIvThumbnail;
    private ControlPlayView mControlPlayView;
    private ClickTimeCheckManager mClickTimeCheck;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment; onDestroy cancels the pending hide and nulls it, so init and the panel
     * tap rely on running before onDestroy.
     */
    private Handler mBackKeyHideHandler  = new Handler();
    private String TAG = "CurrentPlayFragment";
    /**
     * Last cover URL handed to Glide; reset to empty whenever the current item has no cover, so
     * that the same cover is loaded again once it returns.
     */
    private String mAlbumArtUrl = "";

    /**
     * Posted 3000 ms after init and after each tap that reveals the back button; the visibility
     * check makes a late run harmless if the button was already hidden by a tap.
     */
    private Runnable backKeyHideRunable = new Runnable() {
        @Override
        public void run() {
            if (mIvBack.getVisibility() == View.VISIBLE) {
                mIvBack.setVisibility(View.GONE);
            }
        }
    };

    /**
     * onQueue(true) builds a new CurPlayListFragment on every call and shows it; onQueue(false)
     * removes whatever sits in right_container and brings the control view back.
     */
    TidalThumbnailView.onListener thumbnailListener = new TidalThumbnailView.onListener() {

        @Override
        public void onQueue(boolean b) {
            CurPlayListFragment cpf = new CurPlayListFragment();
            cpf.setCloseClickListener(new CurPlayListFragment.onCloseClickListener() {
                @Override
                public void onCloseClick() {
                    mIvThumbnail.setQueueMode();
                }
            });
            setShowFragment(cpf, b);
        }
    };

    /**
     * Sends the bare get action, with no extras, only when the attached view reports a non-null
     * item list; a null list sends nothing.
     */
    onControlPlayAttachFinish controlFinishListener = new onControlPlayAttachFinish() {
        @Override
        public void onFinish(List<TidalItems> tidalItems, int index) {
            LogUtil.logD(TAG, "ControlPay AttachView");
            if (tidalItems != null) {
                Intent intent = new Intent();
                mContext.sendBroadcast(intent.setAction("com.renmeren.rosetidal.tidal.get"));
            }
        }
    };

    /**
     * Null items are ignored here, whereas the playlist-empty broadcast deliberately passes null
     * to initThumbnail to clear the screen.
     */
    ControlPlayView.onChangeListener onChangeListener = new ControlPlayView.onChangeListener() {
        @Override
        public void onChange(TidalItems current) {
            if (current != null) {
                initThumbnail(current);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both registrations are undone in onDestroy, so the receiver and the bus subscriber live
        // for the whole created lifetime of the fragment, not only while it is resumed.
        registerIntent();
        BusProvider.getInstance().register(this);
    }

    public void registerIntent() {
        LogUtil.logD(TAG, "registerIntent");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.renmeren.common.ACTION_ROSE_PLAY_TYPE_CHANGE");
        filter.addAction("com.renmeren.rosetidal.track_state_change");
        filter.addAction("com.renmeren.common.ACTION_TIDAL_PLAYLIST_EMPTY");
        filter.addAction("com.renmeren.common.ACTION_TIDAL_MUSIC_FINISH");
        mContext.registerReceiver(mIntentReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check lets onDestroy tolerate a handler that has already been cleared.
        if (mBackKeyHideHandler != null) {
            mBackKeyHideHandler.removeCallbacks(backKeyHideRunable);
            mBackKeyHideHandler = null;
        }
        mContext.unregisterReceiver(mIntentReceiver);
        BusProvider.getInstance().unregister(this);
    }

    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Actions are compared after trimming, and each branch handles exactly one of the
                // four actions registered in registerIntent.
                if (intent.getAction().trim().equals("com.renmeren.rosetidal.track_state_change")) {
                    // If the extra is missing, current is null and initThumbnail falls back to the
                    // plain background colour.
                    TidalItems current = intent.getParcelableExtra(TidalMediaPlayService.TIDAL_PLAYING_ITEM);
                    initThumbnail(current);
                } else if (intent.getAction().trim().equals("com.renmeren.common.ACTION_TIDAL_PLAYLIST_EMPTY")) {
                    initThumbnail(null);
                } else if (intent.getAction().trim().equals("com.renmeren.common.ACTION_TIDAL_MUSIC_FINISH")) {
                    getActivity().finish();
                } else if (intent.getAction().trim().equals("com.renmeren.common.ACTION_ROSE_PLAY_TYPE_CHANGE")) {
                    if (intent.getExtras() != null) {
                        CurrentStateItem md = intent.getExtras().getParcelable("currentState");
                        // The screen closes only for a play type other than NONE or TIDAL; for
                        // example, TIDAL or NONE keeps it open. Missing extras or a null
                        // currentState leave it open too.
                        if (md != null && !(md.getPlayType().equals(ControlConst.PLAY_TYPE.NONE.toString())
                                || md.getPlayType().equals(ControlConst.PLAY_TYPE.TIDAL.toString()))) {
                            getActivity().finish();
                        }
                    }
                }
            }
        }
    };
    @Override
    public void onResume() {
        super.onResume();
        // UI updating is switched on here and off in onPause, so it is bracketed by the resumed
        // period; the equalizer selection is read again on every resume, not just once in init.
        mControlPlayView.setUiUpdate(true);
        mIvEqualizer.setSelected(Utils.isEqualizerEnable());
    }

    @Override
    public void onPause() {
        super.onPause();
        mControlPlayView.setUiUpdate(false);
    }


    @Subscribe
    public void onReceiverEvent(UpdateEvent event) {
        UpdateEvent.STATE state = event.getmState();
        UpdateEvent.TYPE type = event.getmType();

        // Only a REFRESH event with TRACK_FAVORITE state is handled; every other type and state
        // pair is ignored.
        if (type == UpdateEvent.TYPE.REFRESH && state == UpdateEvent.STATE.TRACK_FAVORITE) {
            // The bus is registered in onCreate, so this guards against an event that arrives
            // while mControlPlayView is still unassigned.
            if (mControlPlayView != null) {
                mControlPlayView.updateFavorite();
            }
        }
    }

    @Override
    protected int getInflateResourceId() {
        return R.layout.fragment_current_player;
    }

    @Override
    protected void init() {
        // Without arguments the activity is closed and none of the views are bound.
        if (getArguments() == null) {
            getActivity().finish();
            return;
        }
        mIvBg = (ImageView) mView.findViewById(R.id.iv_background_bg);

        mIvEqualizer = (ImageView) mView.findViewById(R.id.iv_equalizer);
        // The equalizer icon's visibility is decided once, at init.
        mIvEqualizer.setVisibility(UtilsKt.Companion.isEqVisibleCheck() ? View.VISIBLE : View.GONE);

        mIvThumbnail = (TidalThumbnailView) mView.findViewById(R.id.cus_thumbnail);
        mIvThumbnail.setIsTop(true);
        mIvThumbnail.setListener(thumbnailListener);

        // 300 ms window used by addFragment to drop a second panel request that follows too
        // quickly.
        mClickTimeCheck = new ClickTimeCheckManager(300L);

        mControlPlayView = (ControlPlayView) mView.findViewById(R.id.cus_control);
        mControlPlayView.setListener(controlFinishListener);
        mControlPlayView.setChangeListener(onChangeListener);
        mControlPlayView.setQueueControlView(true);

        mIvBack = (ImageView) mView.findViewById(R.id.iv_back);

        // Removing before posting keeps a single pending hide, so the back button disappears 3 s
        // after the screen opens.
        mBackKeyHideHandler.removeCallbacks(backKeyHideRunable);
        mBackKeyHideHandler.postDelayed(backKeyHideRunable, 3000);

        mIvEqualizer.setOnClickListener(this);
        mView.findViewById(R.id.iv_back).setOnClickListener(this);
        mView.findViewById(R.id.iv_home).setOnClickListener(this);
        mView.findViewById(R.id.iv_vu_meter).setOnClickListener(this);
        mView.findViewById(R.id.iv_queue).setOnClickListener(this);

        RelativeLayout rlPannel = (RelativeLayout) mView.findViewById(R.id.rl_panel);
        // Revealing the button restarts the 3 s timer; hiding it leaves any pending hide in place,
        // which then finds the button already gone.
        rlPannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIvBack.getVisibility() == View.VISIBLE) {
                    mIvBack.setVisibility(View.GONE);
                } else {
                    mIvBack.setVisibility(View.VISIBLE);
                    mBackKeyHideHandler.removeCallbacks(backKeyHideRunable);
                    mBackKeyHideHandler.postDelayed(backKeyHideRunable, 3000);
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Showing a panel hides the control view, once the panel is added. Hiding one restores the
     * control view and removes whatever fragment sits in right_container.
     */
    private void setShowFragment(BaseFragment fg, boolean isShow) {
        if (isShow) {
            // isShow is passed as false, so the queue panel replaces whatever is in
            // right_container without a back-stack entry.
            if (addFragment(fg, false)) {
                mControlPlayView.setVisibility(View.GONE);
            }
        } else {
            mControlPlayView.setVisibility(View.VISIBLE);
            clearAddFrament();
        }
    }

    /**
     * With isShow false the transaction replaces the container's fragment; with true it adds on
     * top and pushes a back-stack entry, so Back pops it.
     */
    private boolean addFragment(BaseFragment fg, boolean isShow) {
        // This drops the request if it comes within 300 ms of the previous one, and returns false
        // so the caller keeps the control view shown.
        if (mClickTimeCheck.checkTime()) return false;

        FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
        t.setCustomAnimations(R.anim.right_in, R.anim.right_out);

        if (!isShow) {
            t.replace(R.id.right_container, fg);
        } else {
            t.add(R.id.right_container, fg);
            t.addToBackStack(null);
        }
        t.commit();
        return true;
    }

    private void clearAddFrament() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction t = fm.beginTransaction();
        // If nothing is in right_container, the transaction is opened but never committed.
        BaseFragment f = (BaseFragment) fm.findFragmentById(R.id.right_container);
        if (f != null) {
            t.setCustomAnimations(R.anim.right_in, R.anim.right_out);
            t.remove(f);
            t.commit();
        }
    }

    @Override
    public void onChangeFragment() {

    }

    private void initThumbnail(TidalItems current) {
        mIvThumbnail.updateView(current);

        String mUrl;
        if (current != null && current.getAlbum() != null && current.getAlbum().getCover() != null) {
            // Dashes in the cover id become path separators; for example cover "ab-cd-ef" gives
            // ".../images/ab/cd/ef/640x640.jpg".
            String coverId = current.getAlbum().getCover().replace("-", "/");
            mUrl = "https://resources.tidal.com/images/" + coverId + "/640x640.jpg";
        } else {
            mUrl = null;
        }

        // A null item, album or cover shows the plain background colour and clears the stored URL.
        if (mUrl == null) {
            mAlbumArtUrl = "";
            mIvBg.setImageResource(R.color.fragment_bg);
        } else {
            // The same URL as the previous call skips the load, so repeated track-state broadcasts
            // for one track do not restart the fade.
            if (!mAlbumArtUrl.equals(mUrl)) {
                mAlbumArtUrl = mUrl;
                if (mUrl != null) {
                    // Glide caches the decoded resource on disk, shows the background colour as a
                    // placeholder, loads a 20% size thumbnail first and cross-fades to the full
                    // image.
                    Glide.with(mContext)
                            .load(mUrl)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .placeholder(R.color.fragment_bg)
                            .thumbnail(0.2f)
                            .into(mIvBg);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // iv_back only receives taps while it is visible, because GONE views get no clicks.
        if (view.getId() == R.id.iv_back) {
            getActivity().finish();
        } else if (view.getId() == R.id.iv_home) {
            // Home is requested through the shared service broadcast, with BR_KEY naming the home
            // command.
            Intent intent = new Intent("com.renmeren.common.ACTION_ROSE_SERVICE");
            intent.putExtra("BR_KEY", "com.renmeren.common.ACTION_HOME_COMMAND_EVENT");
            getActivity().sendBroadcast(intent);
        } else if (view.getId() == R.id.iv_vu_meter) {
            Utils.goVuMeter(mContext, false);
        } else if (view.getId() == R.id.iv_equalizer) {
            Utils.goEqualizer(mContext);
        } else if (view.getId() == R.id.iv_queue) {
            Intent intent = new Intent();
            mContext.sendBroadcast(intent.setAction("com.renmeren.common.ACTION_ROSE_GO_TO_TOTAL_QUEUE"));
        }
    }
}
