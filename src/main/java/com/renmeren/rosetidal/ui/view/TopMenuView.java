/*
 * Toolbar with search, refresh, home, play-all and shuffle buttons, all handled by one onClick
 * that drops taps arriving too soon after the previous one. Search opens SearchActivity with an
 * empty query. Home sends a broadcast carrying a command key. The other buttons call the optional
 * onTopMenuListener and do nothing when none is set.
 */
package com.renmeren.rosetidal.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.common.ClickTimeCheckManager;
import com.renmeren.rosetidal.ui.activity.SearchActivity;

import java.util.ArrayList;

public class TopMenuView extends RelativeLayout implements View.OnClickListener {
    private boolean currentSearchView;
    private ArrayList<String> mSearchHistoryList;
    private String TAG = "TopMenuView";

    /**
     * onClick invokes onReset, onAllPlay and onShufflePlay, each only when a listener has been
     * set.
     */
    public interface onTopMenuListener {
        void onAllPlay();
        void onShufflePlay();
        void onReset();
        void onKeyboardFocus(boolean onoff);
        void onShow(boolean favorite, int position);
    }

    onTopMenuListener listener;
    public void setListener(onTopMenuListener listener) {
        this.listener = listener;
    }

    private Context mContext;

    private LinearLayout mLlAllPlay;
    private ImageView   mIvSearch,mIvRefresh;

    private ClickTimeCheckManager mClickTimeCheck;
    private boolean mKeyboardFocus = false;
    private boolean mResult = false;

    public TopMenuView(Context context) {
        super(context);
        init(context);
    }

    public TopMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TopMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.cus_top_menu, this, true);

        mLlAllPlay      = findViewById(R.id.ll_all_play);
        mIvSearch       = findViewById(R.id.iv_search);
        mIvRefresh      = findViewById(R.id.iv_reset);
        // Taps closer together than 500 ms are dropped by onClick.
        mClickTimeCheck = new ClickTimeCheckManager(500);

        mIvSearch.setOnClickListener(this);
        findViewById(R.id.iv_reset).setOnClickListener(this);
        findViewById(R.id.iv_home).setOnClickListener(this);
        findViewById(R.id.iv_all_play).setOnClickListener(this);
        findViewById(R.id.iv_shuffle_play).setOnClickListener(this);
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE, and does nothing when the layout
     * has no all-play row.
     */
    public void setAllPlayVisible(int visible) {
        if(mLlAllPlay != null)
            mLlAllPlay.setVisibility(visible);
    }
    /**
     * Hides refresh and sets currentSearchView; no code shown here makes the button visible again.
     */
    public void onInVisibleReset(){
        currentSearchView = true;
        mIvRefresh.setVisibility(View.GONE);
    }

    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        // The debounce check runs before the switch, so a quick second tap is dropped whichever
        // button it hits.
        if (mClickTimeCheck.checkTime()) return;
        switch (v.getId()) {
            case R.id.iv_search:
                Intent intent = new Intent(mContext, SearchActivity.class);
                intent.putExtra("Search_Query_Result", "");
                // CLEAR_TOP returns to an existing SearchActivity by clearing the activities above
                // it. NEW_TASK lets the start succeed even when mContext is not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                break;
            case R.id.iv_reset:
                if(listener != null)
                    listener.onReset();
                break;
            case R.id.iv_home:
                Intent rose_intent = new Intent("com.renmeren.common.ACTION_ROSE_SERVICE");
                // The home command travels as the BR_KEY extra of a service-wide action, so
                // whichever receiver handles that action decides what happens.
                rose_intent.putExtra("BR_KEY", "com.renmeren.common.ACTION_HOME_COMMAND_EVENT");
                mContext.sendBroadcast(rose_intent);
                break;
            case R.id.iv_all_play:
                if(listener != null) {
                    listener.onAllPlay();
                }
                break;

            case R.id.iv_shuffle_play:
                if (listener != null) {
                    listener.onShufflePlay();
                }
                break;
        }
    }
}
