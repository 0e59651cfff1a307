/*
 * Briefly flashes left and right arrow images over a horizontal RecyclerView when a scroll comes
 * to rest, showing which directions still have content. The constructor builds one
 * fade-in-then-fade-out set per arrow and registers a scroll listener. On each idle state the
 * listener checks the list's edges and posts a delayed message. The handler then starts the
 * matching set on one or both arrows. Each set's listener makes its arrow visible at start and
 * GONE at end, so an arrow shows only while it flashes.
 */
package com.renmeren.rosetidal.common;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosetidal.utils.LogUtil;

public class RecyclerHorizontalArrow {

    private String TAG = RecyclerHorizontalArrow.class.getSimpleName();
    /**
     * Each fade lasts 1000 ms, so one full flash takes 2000 ms.
     */
    private final int DURATION = 1000;
    private final int LEFT_ANIMATION = 1;
    private final int RIGHT_ANIMATION = 2;
    private final int MIDDLE_ANIMATION = 3;
    /**
     * Wait in ms between the scroll settling and the arrows appearing.
     */
    private final int DELAYE_TIME = 700;

    private RecyclerView mRv;
    private ImageView mIvLeftArrow, mIvRightArrow;

    private AnimationSet leftAmation, rightAmation;

    /**
     * Both views must be ImageViews or the casts throw ClassCastException.
     */
    public RecyclerHorizontalArrow(RecyclerView rv, View left,View right) {
        mRv = rv;
        mIvLeftArrow = (ImageView) left;
        mIvRightArrow = (ImageView) right;
        init();
    }

    /**
     * Each set is built once and reused for every flash of its arrow.
     */
    private void init() {
        leftAmation = setAnimation(mIvLeftArrow);
        rightAmation = setAnimation(mIvRightArrow);
        mRv.addOnScrollListener(listener);
    }



    RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Unable to scroll left means the list is at its left edge. Only the right arrow
                // can flash, and only if items lie past the last fully visible one.
                if (!mRv.canScrollHorizontally(-1)) {//left scroll end
                    setRightArrowAnimation();
                } else {
                    // At the right edge only the left arrow flashes. Between the edges both flash.
                    if (!mRv.canScrollHorizontally(1)) {//right scroll end
                        mEventHandler.sendEmptyMessageDelayed(LEFT_ANIMATION, DELAYE_TIME);
                    } else {
                        mEventHandler.sendEmptyMessageDelayed(MIDDLE_ANIMATION, DELAYE_TIME);
                    }
                }
            }
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that creates this object, normally
     * the main thread, so animations start there.
     */
    Handler mEventHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops queued duplicates of this kind. For example, two idle events within 700 ms
            // queue two LEFT messages, and the first to run removes the second, so the flash plays
            // once.
            mEventHandler.removeMessages(msg.what);

            switch (msg.what) {
                case LEFT_ANIMATION:
                    LogUtil.logD(TAG, "scroll end");
                    mIvLeftArrow.startAnimation(leftAmation);
                    break;
                case RIGHT_ANIMATION:
                    LogUtil.logD(TAG, "scroll Top");
                    mIvRightArrow.startAnimation(rightAmation);
                    break;
                case MIDDLE_ANIMATION:
                    LogUtil.logD(TAG, "scroll idle");
                    mIvLeftArrow.startAnimation(leftAmation);
                    mIvRightArrow.startAnimation(rightAmation);
                    break;
            }
        }
    };

    /**
     * Alpha goes 0 to 1 over 0–1000 ms, decelerating, then 1 to 0 over 1000–2000 ms, accelerating.
     * AnimationSet(false) lets each fade keep its own interpolator.
     */
    private AnimationSet setAnimation(ImageView imageView) {
        Animation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setInterpolator(new DecelerateInterpolator());
        fadeInAnimation.setDuration(DURATION);

        Animation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setInterpolator(new AccelerateInterpolator());
        fadeOutAnimation.setStartOffset(DURATION);
        fadeOutAnimation.setDuration(DURATION);

        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(fadeInAnimation);
        animation.addAnimation(fadeOutAnimation);
        animation.setAnimationListener(new AnimationListener(imageView));

        return animation;
    }

    public class AnimationListener implements Animation.AnimationListener {
        ImageView iv;

        public AnimationListener(ImageView iv) {
            this.iv = iv;
        }

        @Override
        public void onAnimationStart(Animation a) {
            iv.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation a) {
            iv.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * True when the last fully visible position is before the last item. With 10 items and
     * position 6, 9 > 6 gives true. With 0 items the position is -1 and -1 > -1 gives false. Needs
     * a LinearLayoutManager and an adapter.
     */
    public boolean getFindFistVisiblePositionAnimation() {
        LinearLayoutManager manager = (LinearLayoutManager) mRv.getLayoutManager();
        int itemPosition = manager.findLastCompletelyVisibleItemPosition();
        int itemCount = mRv.getAdapter().getItemCount();
        return itemCount - 1 > itemPosition ? true : false;
    }

    /**
     * Public, so callers can flash the right arrow directly, for example before any scroll has
     * happened.
     */
    public void setRightArrowAnimation() {
        if (getFindFistVisiblePositionAnimation()) {
            mEventHandler.sendEmptyMessageDelayed(RIGHT_ANIMATION, DELAYE_TIME);
        }
    }
}
