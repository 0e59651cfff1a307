/*
 * Holds the state shared by the mode tabs: the list of mode items and the index of the selected
 * one, which starts at 0. The layout id of 0 and the empty init and onChangeFragment are defaults
 * that TabBaseFragment overrides.
 */
package com.renmeren.rosetidal.ui.fragment;

import com.renmeren.rosetidal.common.BaseFragment;
import com.renmeren.rosetidal.network.data.ModeItem;

import java.util.ArrayList;

public abstract class TabMainBaseFragment  extends BaseFragment {
    protected ArrayList<ModeItem> mModeArr = new ArrayList<>();
    protected int mCurrentPosition = 0;

    public void setCurrentPosition(int currentPosition){
        mCurrentPosition = currentPosition;
    }
    public int getCurrentPosition(){
        return mCurrentPosition;
    }
    public ArrayList<ModeItem> getModeArr(){
        return mModeArr;
    }
    @Override
    protected int getInflateResourceId() {
        return 0;
    }

    @Override
    protected void init() {

    }

    @Override
    public void onChangeFragment() {

    }
}
