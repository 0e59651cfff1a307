/*
 * Shows a compact now-playing bar with title, artist, a play/pause button and a loading spinner,
 * reading its state from one TidalMediaPlayService that every instance shares through the static
 * setService. Attaching to a window registers a broadcast receiver and refreshes the bar, and
 * detaching unregisters it, so updates arrive only while the view is on screen. Playback
 * broadcasts call showTrackTitle, which reads the service binder, and taps either open the full
 * player or toggle playback through the same binder. Until setService receives a service,
 * refreshes and taps do nothing.
 */
package com.renmeren.rosetidal.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.common.RoseApp;
import com.renmeren.rosetidal.network.data.TidalModeItem;
import com.renmeren.rosetidal.service.TidalMediaPlayService;
import com.renmeren.rosetidal.ui.activity.TidalPlayerActivity;
import com.renmeren.rosetidal.utils.LogUtil;

public class PlayTitleView extends RelativeLayout implements View.OnClickListener {
    private String TAG = PlayTitleView.class.getSimpleName();
    private Context mContext;
    /**
     * Static, so one service reference serves all instances and can be set before any of them
     * exists.
     */
    private static TidalMediaPlayService mService;
    private ProgressBar mPbLoading;
    private TextView mTvPlayingTitle;
    private TextView mTvPlayingArtist;
    private ImageView mIvPlay;
    private View mView;
    private BroadcastReceiver mIntentReceiver;
    public PlayTitleView(Context context) {
        super(context);
        init(context);
    }

    public PlayTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public static void setService(TidalMediaPlayService service){
        mService = service;
    }
    /**
     * Inflates the layout into this view and sends taps on both the play button and the whole bar
     * to onClick.
     */
    private void init(Context context){
        mContext = context;
        mView = LayoutInflater.from(context).inflate(R.layout.cus_play_title, this, true);
        mPbLoading = mView.findViewById(R.id.pb_top_loading);
        mTvPlayingTitle = mView.findViewById(R.id.tv_playing_title);
        mTvPlayingArtist = mView.findViewById(R.id.tv_playing_artist);
        mIvPlay = mView.findViewById(R.id.iv_play);
        mIvPlay.setOnClickListener(this);
        RelativeLayout llMove = mView.findViewById(R.id.rl_play_view);
        llMove.setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerIntent();
        showTrackTitle(true);
    }

    /**
     * Unregisters with the same context used to register, then clears the field so the next attach
     * builds and registers a new receiver.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(mIntentReceiver!=null){
            mContext.unregisterReceiver(mIntentReceiver);
            mIntentReceiver = null;
        }

    }

    /**
     * The receiver is built once per attach and listens for five actions: a play request shows the
     * spinner, track, video or empty-playlist changes hide it and rewrite title and artist, and a
     * play-state change refreshes only the button and the current id.
     */
    public void registerIntent(){
        LogUtil.logD(TAG,"registerIntent");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.renmeren.rosetidal.tidal.item.play");
        intentFilter.addAction("com.renmeren.rosetidal.track_state_change");
        intentFilter.addAction("com.renmeren.rosetidal.paly_state_change");
        intentFilter.addAction("com.renmeren.common.ACTION_TIDAL_PLAYLIST_EMPTY");
        intentFilter.addAction("com.renmeren.rosetidal.video_play_change");
        if(mIntentReceiver==null){
            mIntentReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null) {
                        // The action is trimmed before matching, so surrounding spaces do not stop
                        // a case from matching.
                        String action = intent.getAction().trim();
                        switch (action) {
                            case "com.renmeren.rosetidal.tidal.item.play":
                                mPbLoading.setVisibility(View.VISIBLE);
                                break;
                            case "com.renmeren.rosetidal.track_state_change":
                            case "com.renmeren.rosetidal.video_play_change":
                            case "com.renmeren.common.ACTION_TIDAL_PLAYLIST_EMPTY":
                                mPbLoading.setVisibility(View.GONE);
                                showTrackTitle(true);
                                break;
                            case "com.renmeren.rosetidal.paly_state_change":
                                showTrackTitle(false);
                                break;
                            default:
                                break;
                        }
                    }
                }
            };
        }
        mContext.registerReceiver(mIntentReceiver,intentFilter);
    }
    /**
     * With change true the title and artist are rewritten first; with either value the play button
     * state and the stored current-play id are updated. An empty current title shows the
     * empty-playlist string and clears the artist.
     */
    private void showTrackTitle(boolean change)
    {
        if(mService!=null){
            TidalMediaPlayService.ServiceStub binder = (TidalMediaPlayService.ServiceStub) mService.getBinder();
            if(binder!=null){
                if(change){
                    if(binder.currentPlayTitle().length() == 0){
                        mTvPlayingTitle.setText(mContext.getResources().getString(R.string.emptyplaylist));
                        mTvPlayingArtist.setText("");
                    }else
                    {
                        try {
                            // Title and artist are set only when the binder returns a state item,
                            // otherwise the old text stays; the RemoteException this call declares
                            // is only printed.
                            if(binder.getCurrentStateItem()!=null){
                                mTvPlayingTitle.setText(binder.currentPlayTitle());
                                mTvPlayingArtist.setText(binder.getCurrentStateItem().getArtistName());
                            }

                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The button is selected exactly when the binder reports that nothing is playing.
                mIvPlay.setSelected(!binder.isPlaying());
                if(binder.getCurrentPlay()!=null){
                    // Stores the current item's id in RoseApp when the binder has one; otherwise
                    // the previous id is kept.
                    RoseApp.setCurrenPlayId(binder.getCurrentPlay().getId());
                }
            }
        }

    }
    @Override
    public void onClick(View v) {
        // A tap on the bar opens TidalPlayerActivity with TIDAL_ITEM_IS_TOP set to true and the
        // TRACK type, but only when a title is loaded, so an empty playlist never opens the
        // player.
        if(v.getId() == R.id.rl_play_view){
            if(mService != null) {
                TidalMediaPlayService.ServiceStub binder = (TidalMediaPlayService.ServiceStub) mService.getBinder();
                if (binder != null) {
                    if (binder.currentPlayTitle().length() == 0) {
                        return;
                    }
                    Intent intent = new Intent(mContext, TidalPlayerActivity.class);
                    intent.putExtra(TidalPlayerActivity.TIDAL_ITEM_IS_TOP, true);
                    intent.putExtra(TidalPlayerActivity.TIDAL_ITEM_TYPE, TidalModeItem.TYPE.TRACK.toString());
                    mContext.startActivity(intent);
                }
            }
        }else if(v.getId()==R.id.iv_play) {
            if (mService != null) {
                TidalMediaPlayService.ServiceStub binder = (TidalMediaPlayService.ServiceStub) mService.getBinder();
                if (binder != null) {
                    // With a title loaded, a playing binder is paused and otherwise pause_play is
                    // called; with no title the tap is ignored.
                    if (binder.currentPlayTitle().length() > 0) {
                        if (binder.isPlaying()) {
                            binder.pause();
                        } else {
                            binder.pause_play();
                        }
                    }
                }
            }
        }
    }
}
