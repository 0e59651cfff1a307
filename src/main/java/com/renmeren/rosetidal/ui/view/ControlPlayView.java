package com.renmeren.rosetidal.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renmeren.rosetidal.ITidalMediaPlayService;
import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.common.RoseApp;
import com.renmeren.rosetidal.network.data.TidalItems;
import com.renmeren.rosetidal.network.data.TidalModeItem;
import com.renmeren.rosetidal.service.TidalMediaPlayService;
import com.renmeren.rosetidal.utils.LogUtil;
import com.renmeren.rosetidal.utils.Utils;

import java.util.List;

/**
 * Transport controls of the now-playing and queue screens: the current track's title, artist and
 * album, a progress bar, and the play/pause, previous, next, shuffle, repeat, favorite and queue
 * buttons. Every button goes to the play service's binder; the shown state is read back from it
 * on attach, on resume, on the service's broadcasts and once a second for the progress.
 */
public class ControlPlayView extends RelativeLayout implements View.OnClickListener {
    private String TAG = ControlPlayView.class.getSimpleName();

    /** How often the progress and play state are read again while updates are on. */
    private static final long PROGRESS_INTERVAL = 1000L;

    /**
     * Static like PlayTitleView's: the service sets itself here in onCreate, and the queue
     * screens read it to reach the in-process binder. Until it is set, and until the service has
     * been bound once (its binder is made in onBind), the view keeps its laid-out state and the
     * buttons do nothing.
     */
    public static TidalMediaPlayService mService;

    private Context mContext;
    private View mView;
    private TextView mTvTitle;
    private TextView mTvArtist;
    private TextView mTvAlbum;
    private TextView mTvPlayTime;
    private TextView mTvDurationTime;
    private SeekBar mSbProgress;
    private ImageView mIvPlay;
    private ImageView mIvPrev;
    private ImageView mIvNext;
    private ImageView mIvShuffle;
    private ImageView mIvRepeat;
    private ImageView mIvFavorite;
    private ImageView mIvFav;
    private ImageView mIvQueue;

    private BroadcastReceiver mIntentReceiver;
    private onControlPlayAttachFinish mAttachListener;
    private onChangeListener mChangeListener;

    /**
     * True by default, so a screen that never calls setUiUpdate still gets updates. A screen that
     * pauses turns it off and on again with its own pause and resume.
     */
    private boolean mUiUpdate = true;
    /** True while the user drags the progress bar, so the timer does not move the thumb back. */
    private boolean mFromTouch;
    /**
     * Bound to the main looper, so the progress runnable always touches the views on the UI
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Reschedules itself every PROGRESS_INTERVAL until stopProgress removes it.
     */
    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            updatePlayState();
            mHandler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    /**
     * Told of the track that is now current: on attach, on resume and on each track change. The
     * item is null when the queue is empty.
     */
    public interface onChangeListener {
        public void onChange(TidalItems current);
    }

    public ControlPlayView(Context context) {
        super(context);
        init(context);
    }

    public ControlPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ControlPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Static, so one assignment serves every ControlPlayView in the process, including views
     * created before the service was set.
     */
    public static void setService(TidalMediaPlayService service) {
        mService = service;
    }

    private void init(Context context) {
        mContext = context;
        // attachToRoot is true, so mView is this view itself and the layout's children hang
        // directly under it.
        mView = LayoutInflater.from(context).inflate(R.layout.custom_control_play, this, true);
        mTvTitle = mView.findViewById(R.id.tv_current_title);
        mTvArtist = mView.findViewById(R.id.tv_current_artistnm);
        mTvAlbum = mView.findViewById(R.id.tv_current_album);
        mTvPlayTime = mView.findViewById(R.id.tv_play_time);
        mTvDurationTime = mView.findViewById(R.id.tv_duration_time);
        mSbProgress = mView.findViewById(R.id.sb_play_progress);
        mIvPlay = mView.findViewById(R.id.iv_play);
        mIvPrev = mView.findViewById(R.id.iv_prev);
        mIvNext = mView.findViewById(R.id.iv_next);
        mIvShuffle = mView.findViewById(R.id.iv_shuffle);
        mIvRepeat = mView.findViewById(R.id.iv_repeat);
        mIvFavorite = mView.findViewById(R.id.iv_favorite);
        // iv_fav only shows whether the track is a favorite. Unlike iv_favorite, it gets no click
        // listener.
        mIvFav = mView.findViewById(R.id.iv_fav);
        mIvQueue = mView.findViewById(R.id.iv_queue);

        mIvPlay.setOnClickListener(this);
        mIvPrev.setOnClickListener(this);
        mIvNext.setOnClickListener(this);
        mIvShuffle.setOnClickListener(this);
        mIvRepeat.setOnClickListener(this);
        mIvFavorite.setOnClickListener(this);
        mIvQueue.setOnClickListener(this);
        mSbProgress.setOnSeekBarChangeListener(seekBarChangeListener);
    }

    /**
     * Called back once the view is attached, with the service's queue and the current index, or
     * with null and 0 while the service is not ready. Set after attach, it is called at once.
     */
    public void setListener(onControlPlayAttachFinish listener) {
        mAttachListener = listener;
        // Before attach, onAttachedToWindow makes this call instead.
        if (isAttachedToWindow()) {
            notifyAttachFinish();
        }
    }

    public void setChangeListener(onChangeListener listener) {
        mChangeListener = listener;
    }

    /**
     * Shows the queue button with its word, which opens the full queue. The queue screen itself
     * leaves it hidden.
     */
    public void setQueueControlView(boolean show) {
        ((View) mIvQueue.getParent()).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Turns the view's updates on or off, for the host's resume and pause. Turning them on reads
     * the whole state again, since broadcasts were ignored meanwhile.
     */
    public void setUiUpdate(boolean update) {
        // The state is read first, then the listener is told, then the timer starts. The first
        // tick therefore comes one interval after the fresh values are drawn.
        mUiUpdate = update;
        if (update) {
            updateAll();
            notifyChange();
            startProgress();
        } else {
            stopProgress();
        }
    }

    /**
     * Redraws both favorite marks of the current track: the rating count the service keeps
     * (0 to 3 hearts) and whether the track is in the user's favorites.
     */
    public void updateFavorite() {
        // Zero hearts when the service cannot be reached or has no current track, whatever
        // getFavCnt returned.
        int favCnt = 0;
        TidalItems current = null;
        ITidalMediaPlayService binder = getBinder();
        if (binder != null) {
            try {
                favCnt = binder.getFavCnt();
                current = binder.getCurrentPlay();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        Utils.setFavCnt(mIvFavorite, current == null ? 0 : favCnt);

        boolean isFavorite = false;
        if (current != null) {
            // Videos and tracks are looked up under different favorite types, so the type follows
            // the item. The id is compared as a string.
            TidalModeItem.TYPE type = Utils.isVideoType(current) ? TidalModeItem.TYPE.VIDEO : TidalModeItem.TYPE.TRACK;
            isFavorite = RoseApp.isFavorite(type, String.valueOf(current.getId()));
        }
        mIvFav.setImageResource(isFavorite ? R.drawable.tidal_ico_heart_on : R.drawable.music_ico_heart_off);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered before updateAll, so a change that is broadcast while the state is being read
        // still arrives afterwards.
        registerIntent();
        updateAll();
        notifyAttachFinish();
        notifyChange();
        // With updates off, the receiver stays registered but ignores every broadcast until
        // setUiUpdate(true).
        if (mUiUpdate) {
            startProgress();
        }
    }

    /**
     * The receiver is unregistered and cleared here, so the next attach registers a fresh one.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopProgress();
        // The null check covers a detach with no registered receiver. Unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        if (mIntentReceiver != null) {
            mContext.unregisterReceiver(mIntentReceiver);
            mIntentReceiver = null;
        }
    }

    private void registerIntent() {
        LogUtil.logD(TAG, "registerIntent");
        // Registering a second receiver would deliver every broadcast twice.
        if (mIntentReceiver != null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        // These action names must match the senders' strings exactly. The switch below trims the
        // action before comparing.
        intentFilter.addAction("com.renmeren.rosetidal.track_state_change");
        intentFilter.addAction("com.renmeren.rosetidal.video_play_change");
        intentFilter.addAction("com.renmeren.rosetidal.paly_state_change");
        intentFilter.addAction("com.renmeren.rosetidal.state_change");
        intentFilter.addAction("com.renmeren.rosetidal.favorite_state_change");
        intentFilter.addAction("com.renmeren.common.ACTION_TIDAL_PLAYLIST_EMPTY");
        mIntentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null || intent.getAction() == null || !mUiUpdate) {
                    return;
                }
                switch (intent.getAction().trim()) {
                    // A new current track or a changed queue: everything is read again.
                    case "com.renmeren.rosetidal.track_state_change":
                    case "com.renmeren.rosetidal.video_play_change":
                    case "com.renmeren.rosetidal.state_change":
                    case "com.renmeren.common.ACTION_TIDAL_PLAYLIST_EMPTY":
                        updateAll();
                        notifyChange();
                        break;
                    // Play or pause only: the track has not changed, so only the button and the
                    // progress are read again.
                    case "com.renmeren.rosetidal.paly_state_change":
                        updatePlayState();
                        updateProgress();
                        break;
                    case "com.renmeren.rosetidal.favorite_state_change":
                        updateFavorite();
                        break;
                    default:
                        break;
                }
            }
        };
        // Registered on mContext; onDetachedFromWindow must unregister it on the same context.
        mContext.registerReceiver(mIntentReceiver, intentFilter);
    }

    /**
     * The service's binder as its interface; inside this process asInterface gives the
     * ServiceStub itself. Null until the service is set and has been bound once.
     */
    private ITidalMediaPlayService getBinder() {
        if (mService == null) {
            return null;
        }
        IBinder binder = mService.getBinder();
        if (binder == null) {
            return null;
        }
        return ITidalMediaPlayService.Stub.asInterface(binder);
    }

    /** The current item, or null when the service is not ready or the queue is empty. */
    private TidalItems getCurrentItem(ITidalMediaPlayService binder) {
        if (binder == null) {
            return null;
        }
        // A RemoteException is logged and treated as "no current item", so the buttons then do
        // nothing.
        try {
            return binder.getCurrentPlay();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void notifyAttachFinish() {
        if (mAttachListener == null) {
            return;
        }
        List<TidalItems> items = null;
        int position = 0;
        ITidalMediaPlayService binder = getBinder();
        if (binder != null) {
            try {
                items = binder.getPlayList();
                position = binder.currentPlayPosition();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // If getPlayList succeeded but currentPlayPosition threw, the listener gets the list with
        // position 0.
        mAttachListener.onFinish(items, position);
    }

    private void notifyChange() {
        if (mChangeListener != null) {
            mChangeListener.onChange(getCurrentItem(getBinder()));
        }
    }

    /**
     * Each step reads the binder on its own, so a failed read in one leaves the others drawn.
     */
    private void updateAll() {
        updateTrackInfo();
        updatePlayState();
        updateProgress();
        updateRepeatShuffle();
        updateFavorite();
    }

    /**
     * With no current item the title shows the empty-playlist message, as PlayTitleView does.
     */
    private void updateTrackInfo() {
        TidalItems current = getCurrentItem(getBinder());
        if (current == null) {
            mTvTitle.setText(mContext.getResources().getString(R.string.emptyplaylist));
            mTvArtist.setText("");
            mTvAlbum.setText("");
            return;
        }
        mTvTitle.setText(current.getTitle());
        mTvArtist.setText(Utils.getArtistName(current));
        // With no album or no album title, the line is blanked rather than keeping the previous
        // track's album.
        mTvAlbum.setText(current.getAlbum() != null && current.getAlbum().getTitle() != null
                ? current.getAlbum().getTitle() : "");
    }

    private void updatePlayState() {
        boolean playing = false;
        ITidalMediaPlayService binder = getBinder();
        if (binder != null) {
            try {
                playing = binder.isPlaying();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        mIvPlay.setImageResource(playing ? R.drawable.music_ico_pause : R.drawable.music_ico_play);
    }

    /**
     * Position and duration are in milliseconds. The bar's maximum is the duration; when the
     * player does not know it yet, the item's own duration (in seconds) stands in.
     */
    private void updateProgress() {
        long position = 0;
        long duration = 0;
        ITidalMediaPlayService binder = getBinder();
        TidalItems current = getCurrentItem(binder);
        if (current != null) {
            try {
                // binder is non-null here, because getCurrentItem returns null for a null binder.
                position = binder.position();
                duration = binder.duration();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            if (duration <= 0) {
                // Example: for a 215-second item whose length the player does not know yet, the
                // maximum becomes 215000.
                duration = current.getDuration() * 1000L;
            }
        }
        // Clamped so the bar never gets a negative value or a position past its end. With duration
        // 0, the position is 0 as well.
        if (position < 0) position = 0;
        if (duration < 0) duration = 0;
        if (position > duration) position = duration;

        mTvDurationTime.setText(Utils.secToTime(duration / 1000));
        // While the user drags, only the duration text changes; the thumb, the maximum and the
        // play time follow the finger.
        if (!mFromTouch) {
            // The cast to int holds up to 2147483647 ms, about 24.8 days.
            mSbProgress.setMax((int) duration);
            mSbProgress.setProgress((int) position);
            mTvPlayTime.setText(Utils.secToTime(position / 1000));
        }
    }

    private void updateRepeatShuffle() {
        ITidalMediaPlayService binder = getBinder();
        // Without a service, the icons keep their last look.
        if (binder == null) {
            return;
        }
        try {
            setRepeatImage(binder.getRepeat());
            setShuffleImage(binder.getShuffle());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The service's modes: REPEAT_NONE 0, REPEAT_CURRENT 1, REPEAT_ALL 2, drawn as PlayerView
     * draws them.
     */
    private void setRepeatImage(int repeat) {
        // Any value other than 0 and 1, REPEAT_ALL included, draws the third icon.
        switch (repeat) {
            case TidalMediaPlayService.REPEAT_NONE:
                mIvRepeat.setImageResource(R.drawable.music_ico_all_2);
                break;
            case TidalMediaPlayService.REPEAT_CURRENT:
                mIvRepeat.setImageResource(R.drawable.music_ico_all_1);
                break;
            default:
                mIvRepeat.setImageResource(R.drawable.music_ico_all_3);
                break;
        }
    }

    /**
     * SHUFFLE_NONE 0 and SHUFFLE_NORMAL 1; any other mode the queue reports gets the third image.
     * The button is also selected while shuffle is on, as in PlayerView.
     */
    private void setShuffleImage(int shuffle) {
        switch (shuffle) {
            case TidalMediaPlayService.SHUFFLE_NONE:
                mIvShuffle.setImageResource(R.drawable.music_ico_random);
                break;
            case TidalMediaPlayService.SHUFFLE_NORMAL:
                mIvShuffle.setImageResource(R.drawable.music_ico_random_1);
                break;
            default:
                mIvShuffle.setImageResource(R.drawable.music_ico_random_2);
                break;
        }
        mIvShuffle.setSelected(shuffle != TidalMediaPlayService.SHUFFLE_NONE);
    }

    private void startProgress() {
        // Removed first, so repeated starts, such as on attach and then on resume, never stack two
        // timers.
        mHandler.removeCallbacks(mProgressRunnable);
        mHandler.postDelayed(mProgressRunnable, PROGRESS_INTERVAL);
    }

    private void stopProgress() {
        mHandler.removeCallbacks(mProgressRunnable);
    }

    private final SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                // Only a drag updates the text here; the timer's own setProgress sets it in
                // updateProgress.
                mTvPlayTime.setText(Utils.secToTime(progress / 1000));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mFromTouch = true;
        }

        /** The service's seek takes milliseconds, the bar's unit. */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Cleared before seeking, so the next tick moves the thumb to the service's new
            // position.
            mFromTouch = false;
            ITidalMediaPlayService binder = getBinder();
            // With no current item the drag is dropped, and the next tick puts the thumb back.
            if (getCurrentItem(binder) == null) {
                return;
            }
            try {
                binder.seek(seekBar.getProgress());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The queue button only asks for the full queue screen, as the video player's does.
        if (id == R.id.iv_queue) {
            // Sent before the service check, so it also works with an empty queue or no service.
            mContext.sendBroadcast(new Intent().setAction("com.renmeren.common.ACTION_ROSE_GO_TO_TOTAL_QUEUE"));
            return;
        }

        ITidalMediaPlayService binder = getBinder();
        // Every other button needs a current item: with an empty queue there is nothing to
        // control.
        if (getCurrentItem(binder) == null) {
            return;
        }
        try {
            if (id == R.id.iv_play) {
                if (binder.isPlaying()) {
                    binder.pause();
                } else {
                    // Reached only when not playing, to start or resume.
                    binder.pause_play();
                }
                // Drawn at once, without waiting for the play-state broadcast or the next tick.
                updatePlayState();
            } else if (id == R.id.iv_prev) {
                // Track info is not redrawn here. It changes when a change broadcast arrives.
                binder.prev();
            } else if (id == R.id.iv_next) {
                binder.next(TidalMediaPlayService.NEXT_TYPE_MANUAL);
            } else if (id == R.id.iv_shuffle) {
                // Each toggle returns the new mode, so the icon is drawn from the service's answer
                // without another read.
                setShuffleImage(binder.shuffleToggle());
            } else if (id == R.id.iv_repeat) {
                setRepeatImage(binder.repeatToggle());
            } else if (id == R.id.iv_favorite) {
                // The service cycles the rating and announces the result with
                // favorite_state_change, which redraws the marks.
                binder.setFavorite();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
