/*
 * Holds the controls and state that player screens share: control image views, a loading overlay,
 * the current video data and a CurrentStateItem. init only stores the context, root view and
 * listener and creates an empty state item. The view fields must be assigned before the methods
 * that use them run, because those methods call them without null checks.
 */
package com.renmeren.rosetidal.ui.view;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renmeren.remotecontrol.CurrentStateItem;
import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.network.data.TidalItems;
import com.renmeren.rosetidal.service.TidalMediaPlayService;
import com.renmeren.rosetidal.utils.LogUtil;

public abstract class PlayerView {
    protected Context mContext;
    protected View mView;
    protected RelativeLayout mRvLoading;
    //common views
    protected ImageView mIvPlay;
    protected ImageView mIvPrev;
    protected ImageView mIvNext;
    protected ImageView mIvReset;
    protected ImageView mIvFavorite;

    protected ImageView mIvShuffle;
    protected ImageView mIvRepeat;
    protected ImageView mIvPlaylist;
    protected ImageView mIvQueue;



    protected VideoControlListener listener;
    //current Data
    protected TidalItems mCurrentVideoData;
    protected CurrentStateItem mStateItem;
    protected void init(Context context, View view, VideoControlListener listener){
        this.mContext = context;
        mView = view;
        this.listener = listener;
        mStateItem = new CurrentStateItem();
    }

    /**
     * Empty default that subclasses may override; it does nothing here.
     */
    public void onSeekMoving()
    {
        //nothing
    }

    /**
     * Shows the pause icon while playing and the play icon otherwise.
     */
    public void setPlayModeResource(boolean playing){
        if(playing){
            mIvPlay.setImageResource(R.drawable.music_ico_pause);
        }else{
            mIvPlay.setImageResource(R.drawable.music_ico_play);
        }
    }
    /**
     * Posts the change to a Handler made on the calling thread, so that thread needs a Looper and
     * the image changes only after the current message ends. It sets the image source, while
     * setRepeatShuffle sets the background: REPEAT_NONE gives all_2, REPEAT_ALL gives all_3, and
     * any other value, REPEAT_CURRENT included, gives all_1.
     */
    public void updateRepeatShuffle(final int repeat)
    {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                LogUtil.logD(PlayerView.class.getSimpleName(), "updateRepeat : " + repeat);
                switch (repeat) {
                    case TidalMediaPlayService.REPEAT_NONE:
                        mIvRepeat.setImageResource(R.drawable.music_ico_all_2);
                        break;
                    case TidalMediaPlayService.REPEAT_ALL:
                        mIvRepeat.setImageResource(R.drawable.music_ico_all_3);
                        break;
                    default:
                        mIvRepeat.setImageResource(R.drawable.music_ico_all_1);
                        break;
                }
            }
        });
    }
    public void setRepeatShuffle(int repeatMode, int shuffleMode){
        // The shuffle button is selected only for SHUFFLE_NORMAL; an unknown repeat mode leaves
        // the repeat background as it was.
        mIvShuffle.setSelected(shuffleMode == TidalMediaPlayService.SHUFFLE_NORMAL);
        switch (repeatMode){
            case TidalMediaPlayService.REPEAT_NONE:
                mIvRepeat.setBackgroundResource(R.drawable.music_ico_all_2);
                break;
            case TidalMediaPlayService.REPEAT_CURRENT:
                mIvRepeat.setBackgroundResource(R.drawable.music_ico_all_1);
                break;
            case TidalMediaPlayService.REPEAT_ALL:
                mIvRepeat.setBackgroundResource(R.drawable.music_ico_all_3);
                break;
            default:break;
        }
    }

    public void setCurrentVideoData(TidalItems data){
        this.mCurrentVideoData = data;
    }
    public TidalItems getVideoData(){
        return mCurrentVideoData;
    }
    public void onProgressVisible(){
        mRvLoading.setVisibility(View.VISIBLE);
    }

    public void onProgressGone(){
        mRvLoading.setVisibility(View.GONE);
    }
    public CurrentStateItem getCurrentState(){
        return mStateItem;
    }
    /**
     * Reads the overlay's visibility, so it follows the last onProgressVisible or onProgressGone
     * call.
     */
    public boolean isProgressVisible(){
        return mRvLoading.getVisibility()==View.VISIBLE;
    }
}
