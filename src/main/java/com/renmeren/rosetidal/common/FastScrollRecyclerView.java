/*
 * Snaps a horizontally scrolling list to whole items. Fling speeds are scaled first. When
 * scrolling stops, the list smooth-scrolls to the first or last visible item, depending on how
 * much of the first one is hidden. setScrolled first tells the custom layout manager which way to
 * go. Snapping runs only with one of the two custom managers, and only while setFlingScrollMove
 * has not turned it off.
 */
package com.renmeren.rosetidal.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class FastScrollRecyclerView extends RecyclerView {

    public FastScrollRecyclerView(Context context) {
        super(context);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    private boolean isScrollMove = true;
    /**
     * Multiplies the horizontal fling velocity, and setVerticalFlingValue is what changes it.
     */
    private float FLING_SCALE_DOWN_FACTOR = 0.7f;
    private float FLING_HORIZONTAL_FACTOR = 1.0f;

    /**
     * Each velocity is scaled and truncated to int before the normal fling: with the defaults,
     * velocityX 2000 becomes 1400 and velocityY passes unchanged.
     */
    @Override
    public boolean fling(int velocityX, int velocityY) {
        return super.fling((int) (velocityX * FLING_SCALE_DOWN_FACTOR)
                , (int) (velocityY * FLING_HORIZONTAL_FACTOR));
    }

    public void setVerticalFlingValue(float value) {
        FLING_SCALE_DOWN_FACTOR = value;
    }

    public void setHorizonTalFlingValue(float value) {
        FLING_HORIZONTAL_FACTOR = value;
    }

    public void setFlingScrollMove(boolean isScrollMove) {
        this.isScrollMove = isScrollMove;
    }

    /**
     * Returns false, so no snap follows, when the layout manager is neither custom type; the grid
     * manager is given SCROLL_DIRECTION_DOWN whatever direction is passed.
     */
    private boolean setScrolled(int scrollDirection) {
        if (getLayoutManager() instanceof CustomSmoothScrollLinearManager) {
            ((CustomSmoothScrollLinearManager) getLayoutManager()).setScrollDirection(scrollDirection);
        } else if (getLayoutManager() instanceof CustomSmoothScrollGridManager) {
            ((CustomSmoothScrollGridManager) getLayoutManager()).setScrollDirection(CustomSmoothScrollGridManager.SCROLL_DIRECTION_DOWN);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (!isScrollMove) {
            return;
        }
        switch (state) {
            case SCROLL_STATE_IDLE:
                // Needs a LinearLayoutManager; on an empty list the first position has no view,
                // findViewByPosition returns null and nothing happens.
                LinearLayoutManager layoutManager = ((LinearLayoutManager) getLayoutManager());
                int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
                int lastItemPosition = layoutManager.findLastVisibleItemPosition();
                View firstVisibleView = layoutManager.findViewByPosition(firstItemPosition);
                if (firstVisibleView != null) {
                    int disViewLeft = Math.abs(firstVisibleView.getLeft());
                    int viewWidth = firstVisibleView.getMeasuredWidth();
                    // Example: a 300-pixel item with left -200 has 200 pixels hidden, more than
                    // 150, so the list goes to the last visible position; with left -100 it goes
                    // back to the first.
                    if (disViewLeft > viewWidth / 2) {//화면 절반만큼 스크롤 한 상태에서 선택시 마지막 포지션 보여지게
                        if (setScrolled(CustomSmoothScrollLinearManager.SCROLL_DIRECTION_LEFT)) {
                            smoothScrollToPosition(lastItemPosition);
                        }
                    } else {
                        if (setScrolled(CustomSmoothScrollLinearManager.SCROLL_DIRECTION_RIGHT)) {
                            smoothScrollToPosition(firstItemPosition);

                        }
                    }
                }
        }
    }
}
