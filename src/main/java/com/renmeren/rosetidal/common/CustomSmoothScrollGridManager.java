/*
 * Grid layout manager that, unless a one-shot normal flag is set, supersedes the default smooth
 * scroll with one moving along x in the direction chosen by setScrollDirection, at 200 ms per
 * inch.
 */
package com.renmeren.rosetidal.common;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CustomSmoothScrollGridManager extends GridLayoutManager {

    private Context mContext;
    private boolean isNomalSmoothScroll;

    public CustomSmoothScrollGridManager(Context context, int spanCount) {
        super(context, spanCount);
        mContext = context;
    }

    public int scroll_direction;
    public static int SCROLL_DIRECTION_UP = 1; //HORIZONTAL
    public static int SCROLL_DIRECTION_DOWN = 2; //HORIZONTAL

    private static final float SPEED_INCH = 200f;

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // The default scroll always starts first; startSmoothScroll below stops it while running
        // and runs the custom scroller in its place.
        super.smoothScrollToPosition(recyclerView, state, position);
        if (isNomalSmoothScroll) {
            // The flag covers a single call: it is cleared here, so the next call uses the custom
            // scroller again.
            isNomalSmoothScroll = false;
            return;
        }
        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(mContext) {

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // Both constants give x-axis vectors; any other value, including the initial 0,
                // gives +1 and scrolls right.
                if (scroll_direction == SCROLL_DIRECTION_UP) {
                    return new PointF(-1, 0); //LEFT DIRECTION
                }
                return new PointF(1, 0); //RIGHT DIRECTION
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel: at 320 dpi this is 200 / 320 = 0.625 ms, so 1000 px
                // takes about 625 ms.
                return SPEED_INCH / displayMetrics.densityDpi;
            }
        };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }

    public void setScrollDirection(int scrollDirection) {
        scroll_direction = scrollDirection;
    }

    public void setNomalSmoothScroll(boolean isNormal) {
        this.isNomalSmoothScroll = isNormal;
    }
}
