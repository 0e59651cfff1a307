package com.renmeren.rosetidal.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.common.BaseFragment;
import com.renmeren.rosetidal.common.FastScrollRecyclerView;
import com.renmeren.rosetidal.ui.adapter.TidalModeListAdapter;
import com.renmeren.rosetidal.ui.view.TidalThumbnailView;

/**
 * Base of the detail pages that show their content as mode rows (TidalModeListAdapter). It uses
 * GroupFragment's layout and header, and hands play, shuffle and more to the subclass.
 */
public abstract class GroupDetailFragment extends BaseFragment implements View.OnClickListener {

    protected TidalModeListAdapter mAdapter;
    protected RecyclerView mRv;
    protected ImageView mIvTag;
    protected TextView mTvTitle;
    protected TidalThumbnailView mIvThumbnail;
    protected TextView mTvEmpty;
    protected ProgressBar mPbLoading;

    protected abstract void onAllPlay();

    protected abstract void onShufflePlay();

    protected abstract void onMore();

    protected abstract void updateView();

    protected abstract void getMoreIntent(Intent intent);

    @Override
    protected int getInflateResourceId() {
        return R.layout.fragment_tidal_player;
    }

    @Override
    protected void init() {
        mIvTag = (ImageView) mView.findViewById(R.id.iv_tag);
        mTvTitle = (TextView) mView.findViewById(R.id.tv_header);
        mTvEmpty = (TextView) mView.findViewById(R.id.tv_empty);
        mPbLoading = (ProgressBar) mView.findViewById(R.id.pb_loading);

        mIvThumbnail = (TidalThumbnailView) mView.findViewById(R.id.cus_thumbnail);
        mIvThumbnail.setIsTop(false);

        mRv = (FastScrollRecyclerView) mView.findViewById(R.id.rv_list);
        ((FastScrollRecyclerView) mRv).setFlingScrollMove(false);

        mView.findViewById(R.id.ll_back).setOnClickListener(this);
        mView.findViewById(R.id.iv_home).setOnClickListener(this);
        // A detail page always offers more, play all and shuffle.
        for (int id : new int[]{R.id.rl_more, R.id.iv_play, R.id.iv_play_shuffle}) {
            View view = mView.findViewById(id);
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(this);
        }
    }

    protected void setRequestListView() {
        mTvEmpty.setVisibility(View.GONE);
        mPbLoading.setVisibility(View.VISIBLE);
    }

    protected void setCompleteListView() {
        mTvEmpty.setVisibility(View.GONE);
        mPbLoading.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_back) {
            getActivity().finish();
        } else if (id == R.id.iv_home) {
            Intent intent = new Intent("com.renmeren.common.ACTION_ROSE_SERVICE");
            intent.putExtra("BR_KEY", "com.renmeren.common.ACTION_HOME_COMMAND_EVENT");
            getActivity().sendBroadcast(intent);
        } else if (id == R.id.iv_play) {
            onAllPlay();
        } else if (id == R.id.iv_play_shuffle) {
            onShufflePlay();
        } else if (id == R.id.rl_more) {
            onMore();
        }
    }

    @Override
    public void onChangeFragment() {

    }
}
