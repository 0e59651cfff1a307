/*
 * Drives the control panel of the dual-screen video player. The constructor looks up every child
 * view in the view given to it and sends each button tap either to the VideoControlListener or out
 * as a broadcast intent. updateDualInfo fills the title, artist, artwork and blurred background
 * from mCurrentVideoData. updateUi posts each CurrentStateItem to the UI thread, stores it in
 * mStateItem, and refreshes the times, seek bar and play icon. The back row hides itself 3 seconds
 * after it is shown, and a seek drag is only sent as a broadcast when the touch ends.
 */
package com.renmeren.rosetidal.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.renmeren.remotecontrol.CurrentStateItem;
import com.renmeren.remotecontrol.define.ControlConst;
import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.service.TidalMediaPlayService;
import com.renmeren.rosetidal.ui.activity.TidalVideoPlayerActivity;
import com.renmeren.rosetidal.utils.Utils;
import com.renmeren.rosetidal.utils.UtilsKt;

public class VideoDualPlayerView extends PlayerView implements View.OnClickListener {

    private LinearLayout mLlBack;
    private RelativeLayout mRlControl;

    private ImageView mIvDualFavorite, mIvBackIco;
    private TidalThumbnailView mIvArtwork;
    private ImageView mIvBackGround;
    private TextView mTitle, mArtist, mTrackInfo;
    private TextView mCurrentTime, mDurationTime;
    private SeekBar mSeekBar;

    /**
     * Seek target on the seek bar's scale, which is the duration set in updateUi; -1 means no user
     * seek is pending.
     */
    private int mPosOverride = -1;
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch.
     */
    private boolean mFromTouch;
    /**
     * Created on the thread that builds this view, so the delayed hide runs on that thread's
     * looper.
     */
    private Handler mBackKeyHideHandler = new Handler();


    /**
     * Does nothing if the back row was already hidden by a panel tap, so a stale post is harmless.
     */
    private Runnable backKeyHideRunable = new Runnable() {
        @Override
        public void run() {
            if (mLlBack.getVisibility() == View.VISIBLE) {
                mLlBack.setVisibility(View.GONE);
            }
        }
    };

    public VideoDualPlayerView(Context context, View view, VideoControlListener listener, TidalThumbnailView.onListener thumbnailListener) {
        super();
        // Runs before any lookup below, because every findViewById goes through mView.
        init(context, view, listener);


        mRlControl = mView.findViewById(R.id.rl_music_album_control);

        mIvPlay = mView.findViewById(R.id.music_play_btn);
        mIvPrev = mView.findViewById(R.id.music_ps_btn);
        mIvNext = mView.findViewById(R.id.music_ns_btn);
        mIvReset = mView.findViewById(R.id.iv_dual_reset);
        mIvRepeat = mView.findViewById(R.id.iv_repeat);
        mIvShuffle = mView.findViewById(R.id.iv_shuffle);
        mIvDualFavorite = mView.findViewById(R.id.iv_dual_favorite);
        mIvPlaylist = mView.findViewById(R.id.iv_playlist);
        mIvQueue = mView.findViewById(R.id.iv_queue);
        mIvBackIco = mView.findViewById(R.id.iv_back_icon);

        mIvArtwork = mView.findViewById(R.id.music_top_albums_image);
        mIvArtwork.setIsTop(true);
        mIvArtwork.setQueueVisible(false);
        mIvArtwork.setListener(thumbnailListener);

        mIvBackGround = mView.findViewById(R.id.iv_blur_bg);

        mTitle = mView.findViewById(R.id.music_top_play_title);
        mArtist = mView.findViewById(R.id.tv_artist);
        mTrackInfo = mView.findViewById(R.id.music_top_play_info);
        mCurrentTime = mView.findViewById(R.id.music_top_play_time);
        mDurationTime = mView.findViewById(R.id.music_top_play_duration_time);

        mLlBack = mView.findViewById(R.id.button_back);

        // Removing before posting keeps at most one pending hide, so the row stays for a full 3000
        // ms from the latest show.
        mBackKeyHideHandler.removeCallbacks(backKeyHideRunable);
        mBackKeyHideHandler.postDelayed(backKeyHideRunable, 3000);

        // Sends focus straight from the title to the reset button, so D-pad navigation never stops
        // on the title.
        mTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mIvReset.requestFocus();
                }
            }
        });
        // A TextView only scrolls a marquee while it is selected or focused, and the title gives
        // its focus away above.
        mTitle.setSelected(true);



        mRvLoading = mView.findViewById(R.id.dual_loadingVideoView);

        mSeekBar = mView.findViewById(R.id.music_top_play_progress);
        mSeekBar.setOnSeekBarChangeListener(onDualSeekBarChangeListener);

        mIvPlay.setOnClickListener(this);
        mIvPrev.setOnClickListener(this);
        mIvNext.setOnClickListener(this);
        mIvReset.setOnClickListener(this);
        mIvRepeat.setOnClickListener(this);
        mIvShuffle.setOnClickListener(this);
        mIvDualFavorite.setOnClickListener(this);
        mIvPlaylist.setOnClickListener(this);
        mIvQueue.setOnClickListener(this);
        mIvBackIco.setOnClickListener(this);
        mLlBack.setOnClickListener(this);

        RelativeLayout rlPanel = mView.findViewById(R.id.rl_panel);
        // Hiding the row by hand leaves its pending hide posted, and that hide then does nothing.
        // Only showing the row restarts the 3 second timer.
        rlPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mLlBack.getVisibility() == View.VISIBLE) {
                    mLlBack.setVisibility(View.GONE);
                } else {
                    mLlBack.setVisibility(View.VISIBLE);
                    mBackKeyHideHandler.removeCallbacks(backKeyHideRunable);
                    mBackKeyHideHandler.postDelayed(backKeyHideRunable, 3000);
                }
            }
        });
    }

    SeekBar.OnSeekBarChangeListener onDualSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // setProgress calls from updateUi arrive with fromUser false, so only a user's drag
            // changes the seek target.
            if(!fromUser){
                return;
            }
            mPosOverride = progress;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mFromTouch = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Any RuntimeException while sending is dropped, so the reset below always runs and
            // the next gesture starts clean.
            try {
                // A touch that moved nothing leaves the target at -1 and sends no seek.
                if (mContext != null && mPosOverride >= 0) {
                    // Example: a drag released at 90000 on a bar whose max is the duration sends
                    // seekToPosition 90000.
                    Intent intent = new Intent("com.renmeren." + "remote.play.seekto");
                    intent.putExtra("seekToPosition", mPosOverride);
                    mContext.sendBroadcast(intent);
                }
            } catch (RuntimeException e) {
            }
            if (!mFromTouch) {
                mPosOverride = -1;
            }
            // Cleared on every path, so a later gesture never reuses an old target.
            mPosOverride = -1;
            mFromTouch = false;
        }
    };

    public TidalThumbnailView getIvArtwork() {
        return mIvArtwork;
    }

    @Override
    public void onClick(View v) {
        // Casts mContext to TidalVideoPlayerActivity, so this view must be hosted by that activity
        // or the back tap throws ClassCastException.
        if (v.getId() == R.id.iv_back_icon || v.getId() == R.id.button_back) {
            ((TidalVideoPlayerActivity)mContext).moveTaskToBack(true);
        } else if (v.getId() == R.id.music_play_btn) {
            // Play/pause goes out as a broadcast and leaves the icon unchanged here. The icon
            // follows the next updateUi through item.isPlaying().
            Intent intent = new Intent();
            intent.setAction("com.renmeren.play.togglepause");
            mContext.sendBroadcast(intent);
        } else if (v.getId() == R.id.music_ps_btn) {
            listener.onPrev();
        } else if (v.getId() == R.id.music_ns_btn) {
            // The next request is marked as manual, as opposed to any other next type
            // TidalMediaPlayService defines.
            listener.onNext(TidalMediaPlayService.NEXT_TYPE_MANUAL);
        } else if (v.getId() == R.id.iv_dual_reset) {
            listener.onReset();
        } else if (v.getId() == R.id.iv_repeat) {
            listener.onRepeat();
        } else if (v.getId() == R.id.iv_shuffle) {
            listener.onShuffle();
        } else if (v.getId() == R.id.iv_dual_favorite) {
            listener.onFavorite();
        } else if (v.getId() == R.id.iv_playlist) {
            listener.onPlaylistAdd();
        } else if (v.getId() == R.id.iv_queue) {
            mContext.sendBroadcast(new Intent()
                            .setAction("com.renmeren.common.ACTION_ROSE_GO_TO_TOTAL_QUEUE"));
        }
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE and applies it to the whole panel.
     */
    public void onDualViewVisible(int visible) {
        mView.setVisibility(visible);
    }

    public void setFavCnt(int count) {
        Utils.setFavCnt(mIvDualFavorite, count);
    }

    /**
     * Does nothing while mCurrentVideoData is null. The source text stays shown until the next
     * updateUi replaces it with item.getTrackInfo().
     */
    public void updateDualInfo(String source){

        if (mCurrentVideoData != null) {
            String coverUrl = "";


            if (mCurrentVideoData != null) {
                // Dashes in the cover id become path separators, so cover "ab-cd" yields
                // ".../images/ab/cd/640x640.jpg".
                if (mCurrentVideoData.getAlbum() != null && mCurrentVideoData.getAlbum().getCover() != null)
                    coverUrl = "https://resources.tidal.com/images/" + mCurrentVideoData.getAlbum().getCover().replace("-", "/") + "/640x640.jpg";
            }


            mTitle.setText(mCurrentVideoData.getTitle());
            mArtist.setText(Utils.getArtistName(mCurrentVideoData));
            mTrackInfo.setText(source);

            mIvArtwork.updateView(mCurrentVideoData);

            // Glide.with on a destroyed activity throws, so the background load is skipped once
            // the activity is finishing.
            if(!UtilsKt.Companion.isActivityFinish(mContext)) {
                // thumbnail(0.2f) first shows a 20% size version, then cross-fades to the full
                // image. The error drawable covers a failed load.
                Glide.with(mContext)
                        .load(coverUrl)
                        .thumbnail(0.2f)
                        .transition(new DrawableTransitionOptions().crossFade())
                        .error(R.drawable.ic_def_45)
                        .into(mIvBackGround);
            }

        }
    }

    /**
     * Safe to call from any thread, because the work is posted to the activity's UI thread.
     * mContext must be an Activity.
     */
    public void updateUi(final CurrentStateItem item) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStateItem = item;

                int buf = item.getBuf();
                // Position and duration arrive as strings, and a non-numeric value makes parseInt
                // throw NumberFormatException inside the posted runnable.
                int cur = Integer.parseInt(item.getCurPosition());
                int dur = Integer.parseInt(item.getDuration());


                // The first state update dismisses the loading indicator.
                if (mRvLoading.getVisibility() == View.VISIBLE) {
                    mRvLoading.setVisibility(View.GONE);
                }

                // Retags the stored item, so later readers of mStateItem see a Tidal video type.
                mStateItem.setPlayType(ControlConst.PLAY_TYPE.TIDAL_VIDEO.toString());


                // Values are divided by 1000 before secToTime, so a position of 75500 passes 75.
                mCurrentTime.setText(Utils.secToTime(cur / 1000));
                mDurationTime.setText(Utils.secToTime(dur / 1000));

                // The max is set before the progress so the new position is not clamped to the
                // previous max. With an old max of 100, a cur of 5000 would show as 100.
                mSeekBar.setMax(dur);
                mSeekBar.setProgress(cur);
                // The buffered amount is drawn on the same scale as the max.
                mSeekBar.setSecondaryProgress(buf);

                mTrackInfo.setText(item.getTrackInfo());

                if (item.isPlaying()) {
                    mIvPlay.setImageResource(R.drawable.music_ico_pause);
                } else {
                    mIvPlay.setImageResource(R.drawable.music_ico_play);
                }
            }
        });
    }


    public void setDualControlViewVisible(int visible) {
        mRlControl.setVisibility(visible);
    }

}
