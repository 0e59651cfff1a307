/*
 * Abstract base for list screens built on fragment_tidal_player: it binds the header, play
 * buttons, thumbnail, progress bar and recycler view, and asks the subclass for the next page
 * through pagingMore when the list is scrolled to its end. The progress bar's visibility also
 * works as the paging guard: setRequestListView shows it, while setCompleteListView and
 * setEmptyView hide it. Subclasses are therefore expected to call setRequestListView before each
 * load and one of the other two when it ends.
 */
package com.renmeren.rosetidal.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.common.BaseFragment;
import com.renmeren.rosetidal.common.FastScrollRecyclerView;
import com.renmeren.rosetidal.ui.view.TidalThumbnailView;

public abstract class GroupFragment extends BaseFragment implements View.OnClickListener {

    protected ImageView mIvBg;
    protected RelativeLayout mRlMore;
    protected ImageView mIvAllPlay;
    protected ImageView mIvShufflePlay;
    protected ImageView mIvTag;
    protected TextView mTvTitle;
    protected TextView mTvEmpty;
    protected TidalThumbnailView mIvThumbnail;
    protected ProgressBar mPbLoading;
    protected RecyclerView mRv;

    /**
     * Set true by setRequestListView and false by setCompleteListView; setEmptyView leaves it
     * unchanged.
     */
    protected boolean mNetworkRequesting;

    @Override
    protected int getInflateResourceId() {
        return R.layout.fragment_tidal_player;
    }

    @Override
    protected void init() {
        mRlMore = (RelativeLayout) mView.findViewById(R.id.rl_more);
        mIvAllPlay = (ImageView) mView.findViewById(R.id.iv_play);
        mIvShufflePlay = (ImageView) mView.findViewById(R.id.iv_play_shuffle);
        mIvTag = (ImageView) mView.findViewById(R.id.iv_tag);
        mTvTitle = (TextView) mView.findViewById(R.id.tv_header);
        mTvEmpty = (TextView) mView.findViewById(R.id.tv_empty);

        mIvThumbnail = (TidalThumbnailView) mView.findViewById(R.id.cus_thumbnail);
        mIvThumbnail.setIsTop(false);

        mPbLoading = (ProgressBar) mView.findViewById(R.id.pb_loading);

        // The layout must supply a FastScrollRecyclerView, because of the cast; fling scroll
        // movement is turned off.
        mRv = (FastScrollRecyclerView) mView.findViewById(R.id.rv_list);
        ((FastScrollRecyclerView)mRv).setFlingScrollMove(false);
        mRv.addOnScrollListener(onScrollListener);

        mView.findViewById(R.id.ll_back).setOnClickListener(this);
        mView.findViewById(R.id.iv_home).setOnClickListener(this);
        mRlMore.setOnClickListener(this);
        mIvAllPlay.setOnClickListener(this);
        mIvShufflePlay.setOnClickListener(this);
    }

    /**
     * Called from the scroll listener whenever the last item is visible and the progress bar is
     * hidden. It may repeat until the implementation shows the progress bar.
     */
    public abstract void pagingMore();

    /**
     * Subclasses call this to reveal the more, play-all and shuffle controls.
     */
    protected void setGroupMore() {
        mRlMore.setVisibility(View.VISIBLE);
        mIvAllPlay.setVisibility(View.VISIBLE);
        mIvShufflePlay.setVisibility(View.VISIBLE);
    }

    // Requests the next page once the last item is visible and no load is running.
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Scroll states are checked only when idle or dragging, not while settling.
            if (newState == RecyclerView.SCROLL_STATE_IDLE
                    || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // This is the last index, not a count: 20 items give 19, so paging starts when
                // position 19 is the last visible item. Lists with zero or one item never page.
                int totalItemCnt = recyclerView.getAdapter().getItemCount() - 1;
                int positionLastItem = layoutManager.findLastVisibleItemPosition();
                if (totalItemCnt > 0 && totalItemCnt == positionLastItem) {
                    // A visible progress bar means a load is running, so no second request is
                    // made.
                    if (mPbLoading.getVisibility() != View.VISIBLE) {
                        pagingMore();
                    }
                }
            }
        }
    };

    protected void setRequestListView() {
        mNetworkRequesting = true;
        mTvEmpty.setVisibility(View.GONE);
        mPbLoading.setVisibility(View.VISIBLE);
    }

    protected void setEmptyView() {
        mTvEmpty.setText(R.string.list_empty);
        mTvEmpty.setVisibility(View.VISIBLE);
        mPbLoading.setVisibility(View.GONE);
    }

    protected void setCompleteListView() {
        mNetworkRequesting = false;
        mTvEmpty.setVisibility(View.GONE);
        mPbLoading.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Only back and home are handled here; the more, play-all and shuffle buttons also route
        // to this listener and need a subclass override.
        if (view.getId() == R.id.ll_back) {
            getActivity().finish();
        } else if (view.getId() == R.id.iv_home) {
            Intent intent = new Intent("com.renmeren.common.ACTION_ROSE_SERVICE");
            intent.putExtra("BR_KEY", "com.renmeren.common.ACTION_HOME_COMMAND_EVENT");
            getActivity().sendBroadcast(intent);
        }
    }

    @Override
    public void onChangeFragment() {

    }
}
