package com.renmeren.rosetidal.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.ui.adapter.TidalModeListAdapter;

/**
 * Base of the detail pages that show their content as mode rows (TidalModeListAdapter): the
 * layout and header of GroupFragment, with more, play all and shuffle always offered and handed
 * to the subclass. The rows are loaded whole, so there is no paging.
 */
public abstract class GroupDetailFragment extends GroupFragment {

    protected TidalModeListAdapter mAdapter;

    protected abstract void onAllPlay();

    protected abstract void onShufflePlay();

    protected abstract void onMore();

    protected abstract void updateView();

    protected abstract void getMoreIntent(Intent intent);

    @Override
    protected void init() {
        super.init();
        // Runs after GroupFragment's own init, so the more control is set up on the header it has
        // built.
        setGroupMore();
    }

    @Override
    public void pagingMore() {
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_play) {
            onAllPlay();
        } else if (id == R.id.iv_play_shuffle) {
            onShufflePlay();
        } else if (id == R.id.rl_more) {
            onMore();
        } else {
            // Ids not handled here go to GroupFragment, so its own header controls keep working.
            super.onClick(view);
        }
    }
}
