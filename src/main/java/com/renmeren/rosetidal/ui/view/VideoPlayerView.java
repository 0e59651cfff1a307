/*
 * Wraps ExoPlayer's PlayerView together with the transport buttons of its controller layout. Taps
 * go to the VideoControlListener, except the queue button, which broadcasts. The top title, handed
 * in later through setTitleTop, hides when the controller hides. It shows again with the
 * controller only when Provider.getHdmiDB returns false. updateState copies the title, artist and
 * cover URL of mCurrentVideoData into mStateItem.
 */
package com.renmeren.rosetidal.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmeren.remotecontrol.define.ControlConst;
import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.common.Provider;
import com.renmeren.rosetidal.service.TidalMediaPlayService;
import com.renmeren.rosetidal.utils.LogUtil;
import com.renmeren.rosetidal.utils.Utils;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ui.PlayerControlView;

import java.util.ArrayList;

public class VideoPlayerView extends PlayerView implements View.OnClickListener {
    private String TAG = "VideoPlayerView";

    /**
     * Fully qualified to avoid a clash with the PlayerView superclass of this class.
     */
    private com.google.android.exoplayer2.ui.PlayerView simpleExoPlayerView;
    private TextView mTvTopTitle;

    public VideoPlayerView(Context context, View view, VideoControlListener listener) {
        super();
        init(context, view, listener);

        simpleExoPlayerView = mView.findViewById(R.id.player_view);
        // Takes focus at creation so D-pad keys reach the player controller first.
        simpleExoPlayerView.requestFocus();


        simpleExoPlayerView.setControllerVisibilityListener(new PlayerControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int visibility) {
                // The title is null until setTitleTop is called, so controller changes before that
                // are ignored.
                if (mTvTopTitle == null) {
                    return;
                }
                if (visibility == View.GONE) {
                    LogUtil.logD(TAG, " Controller: onVisibilityChange()  View.GONE ");
                    mTvTopTitle.setVisibility(View.GONE);
                } else {
                    LogUtil.logD(TAG, " Controller : onVisibilityChange()  View.VISIBLE ");
                    // While Provider.getHdmiDB is true, a shown controller leaves the title
                    // hidden.
                    if (!Provider.getHdmiDB(mContext))
                        mTvTopTitle.setVisibility(View.VISIBLE);
                }
            }
        });

        mRvLoading = mView.findViewById(R.id.rv_loading);

        mIvPlay = mView.findViewById(R.id.play_button_mediacontroller);
        mIvNext = mView.findViewById(R.id.next_button_mediacontroller);
        mIvPrev = mView.findViewById(R.id.back_button_mediacontroller);
        mIvReset = mView.findViewById(R.id.iv_reset);
        mIvRepeat = mView.findViewById(R.id.iv_repeat);
        mIvShuffle = mView.findViewById(R.id.iv_shuffle);
        mIvFavorite = mView.findViewById(R.id.iv_favorite);
        mIvPlaylist = mView.findViewById(R.id.iv_playlist);
        mIvQueue = mView.findViewById(R.id.iv_queue);

        mIvPlay.setOnClickListener(this);
        mIvNext.setOnClickListener(this);
        mIvPrev.setOnClickListener(this);
        mIvReset.setOnClickListener(this);
        mIvRepeat.setOnClickListener(this);
        mIvShuffle.setOnClickListener(this);
        mIvFavorite.setOnClickListener(this);
        mIvPlaylist.setOnClickListener(this);
        mIvQueue.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.play_button_mediacontroller) {
            // The icon follows onPlayPause's result: true shows the pause icon, false the play
            // icon.
            if (listener.onPlayPause()) {
                mIvPlay.setImageResource(R.drawable.music_ico_pause);
            } else {
                mIvPlay.setImageResource(R.drawable.music_ico_play);
            }
        } else if (v.getId() == R.id.next_button_mediacontroller) {
            listener.onNext(TidalMediaPlayService.NEXT_TYPE_MANUAL);
        } else if (v.getId() == R.id.back_button_mediacontroller) {
            listener.onPrev();
        } else if (v.getId() == R.id.iv_reset) {
            listener.onReset();
        } else if (v.getId() == R.id.iv_repeat) {
            listener.onRepeat();
        } else if (v.getId() == R.id.iv_shuffle) {
            listener.onShuffle();
        } else if (v.getId() == R.id.iv_favorite) {
            listener.onFavorite();
        } else if (v.getId() == R.id.iv_playlist) {
            listener.onPlaylistAdd();
        } else if (v.getId() == R.id.iv_queue) {
            mContext.sendBroadcast(new Intent()
                    .setAction("com.renmeren.common.ACTION_ROSE_GO_TO_TOTAL_QUEUE"));
        }

    }

    public void setPlayer(ExoPlayer player) {
        simpleExoPlayerView.setPlayer(player);
    }

    public void showHub() {
        simpleExoPlayerView.showController();
    }

    public void hideHub() {
        simpleExoPlayerView.hideController();
    }

    public void setTitleTop(TextView tvTopTitle) {
        mTvTopTitle = tvTopTitle;
    }

    void updateUi() {

    }

    public void setFavCnt(int count) {
        Utils.setFavCnt(mIvFavorite, count);
    }

    /**
     * Uses the title's visibility as the controller's state, since the two are kept in step by the
     * visibility listener. With no title set, a tap always hides the controller.
     */
    public void bgClick() {
        if (mTvTopTitle != null && mTvTopTitle.getVisibility() == View.GONE) {
            showHub();
        } else {
            hideHub();
        }
    }

    /**
     * 현재 타이틀을 강제로 보이게 하거나 없앤다.
     */
    public void setTitleVisible(int visible) {
        // Has no effect before setTitleTop.
        if (mTvTopTitle != null) {
            mTvTopTitle.setVisibility(visible);
        }
    }

    /**
     * Posts to a Handler on the calling thread, so the icon changes after the current work ends.
     * The calling thread must have a Looper, or new Handler() throws.
     */
    public void updatePlayPause(final boolean isPlay) {


        LogUtil.logD(TAG, " updatePlayPause isPlay : " + isPlay);

        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isPlay) {
                    mIvPlay.setImageResource(R.drawable.music_ico_pause);
                } else {
                    mIvPlay.setImageResource(R.drawable.music_ico_play);
                }
            }
        });




    }


    /**
     * Requires mCurrentVideoData and mStateItem to be set. Only the cover lookup allows a missing
     * album or cover, and the title reads below dereference the data directly.
     */
    public void updateState() {

        String coverUrl = "";


        if (mCurrentVideoData != null) {
            if (mCurrentVideoData.getAlbum() != null && mCurrentVideoData.getAlbum().getCover() != null)
                    coverUrl = "https://resources.tidal.com/images/" + mCurrentVideoData.getAlbum().getCover().replace("-", "/") + "/640x640.jpg";
        }

        String artistName = Utils.getArtistName(mCurrentVideoData);

        if (mTvTopTitle != null) {
            mTvTopTitle.setText(mCurrentVideoData.getTitle());
        }

        // Always holds exactly one entry, which is the empty string when there is no cover.
        ArrayList<String> thumbnail = new ArrayList<>();
        thumbnail.add(coverUrl);

        mStateItem.setPlayType(ControlConst.PLAY_TYPE.TIDAL_VIDEO.toString());
        mStateItem.setTitleName(mCurrentVideoData.getTitle());
        mStateItem.setArtistName(artistName);
        mStateItem.setThumbnail(thumbnail);

    }
}
