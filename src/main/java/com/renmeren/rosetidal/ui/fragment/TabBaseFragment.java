/*
 * Base for the mode tabs. It loads the list of mode items for TAB_HEADER, then, for the selected
 * item, lets a subclass fire one query per content kind and gathers the results into one list.
 * requestTabMode fills mModeArr and calls onModeResponse, which each subclass starts with
 * onRequestStart. Each query must pass checkQueryCnt before it is sent and must call
 * onRequestEndSuccess or onRequestEndFailed when it is done. Two counters follow this, and when
 * they meet, the subtitle, progress bar and empty label are settled.
 */
package com.renmeren.rosetidal.ui.fragment;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.common.RoseApp;
import com.renmeren.rosetidal.common.SharedPrefManager;
import com.renmeren.rosetidal.network.API;
import com.renmeren.rosetidal.network.ServiceGenerator;
import com.renmeren.rosetidal.network.data.ModeItem;
import com.renmeren.rosetidal.ui.adapter.ModeAdapter;
import com.renmeren.rosetidal.ui.view.TopMenuView;
import com.renmeren.rosetidal.utils.LogUtil;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public abstract class TabBaseFragment extends TabMainBaseFragment {
    protected ModeAdapter mAdapter;
    /**
     * Set in init only when the host context implements OnModeChangeListener; onRequestStart tells
     * it each time a new mode load begins.
     */
    private OnModeChangeListener changeListener;
    private String TAG = "TabBaseFragment";
    protected ProgressBar mPbLoading;
    protected TextView mTvTitle, mTvSubTitle, mEmpty;
    protected ImageView mIvIcon;
    protected RecyclerView mRv;
    protected LinearLayout mLlSubTitle;
    protected TopMenuView mTopMenuView;
    /**
     * callCnt counts the queries sent for the current mode and callPsCnt those finished;
     * onRequestStart sets both to 0. With tracks and playlists queued, callCnt is 2 and the load
     * settles on the second completion.
     */
    protected int callCnt = 0, callPsCnt = 0;
    /**
     * Stops a second mode-list request while one is in flight; the response and total-error
     * callbacks clear it.
     */
    private boolean mNetworkRequesting;
    /**
     * Each subclass constructor sets this. It is the tab key sent in the mode-list request and
     * used to build query paths; while it is null, requestTabMode and checkQueryCnt do nothing.
     */
    protected String TAB_HEADER;

    @Override
    protected int getInflateResourceId() {
        return R.layout.fragment_tab;
    }

    @Override
    protected void init() {
        if (mContext instanceof OnModeChangeListener) {
            changeListener = (OnModeChangeListener) mContext;
        }

        mRv = mView.findViewById(R.id.rv_list);
        mRv.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        mAdapter = new ModeAdapter(mContext);
        mRv.setAdapter(mAdapter);
        mPbLoading = mView.findViewById(R.id.pb_loading);
        mLlSubTitle = mView.findViewById(R.id.ll_sub_header);
        mTopMenuView = mView.findViewById(R.id.cus_top_menu);
        mTopMenuView.setListener(topMenuListener);

        // title, sub-title layout
        mTvTitle = mView.findViewById(R.id.tv_header);
        mTvSubTitle = mView.findViewById(R.id.tv_sub_header);
        mEmpty = mView.findViewById(R.id.tv_empty);
        mIvIcon = mView.findViewById(R.id.iv_icon);
        // The empty label shows until a load begins; onRequestStart hides it.
        mEmpty.setVisibility(View.VISIBLE);

        // If the mode list arrived before the views existed, load the first mode now, since the
        // network callback only calls onModeResponse once the fragment is added.
        if(mModeArr.size() != 0){
            onModeResponse(mModeArr.get(0), mCurrentPosition);
        }

    }

    @Override
    public ArrayList<ModeItem> getModeArr(){
        return mModeArr;
    }

    public abstract void onModeResponse(ModeItem item, int position);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // On attach, fetch the modes if none are stored. Otherwise reload only when the adapter
        // already exists and holds no rows, passing the first mode item with the stored position.
        if(mModeArr.size() == 0){
            requestTabMode();
        } else {
            if(mAdapter != null && mAdapter.getArr().size() == 0){
                onModeResponse(mModeArr.get(0), mCurrentPosition);
            }
        }
    }

    public String getTAB_HEADER() { return TAB_HEADER;}

    /**
     * Only the reset action does anything. It refetches the modes if there are none, or else
     * empties the adapter and reloads the mode at mCurrentPosition.
     */
    TopMenuView.onTopMenuListener topMenuListener = new TopMenuView.onTopMenuListener() {
        @Override
        public void onReset() {
            if(mModeArr.size() == 0){
                requestTabMode();
            } else {
                if(mAdapter != null){
                    mAdapter.tempClear();
                    mAdapter.clear();
                    onModeResponse(mModeArr.get(mCurrentPosition), mCurrentPosition);
                }
            }
        }

        @Override
        public void onShow(boolean isHidden, int status) {
        }

        @Override
        public void onKeyboardFocus(boolean isOn) {
        }

        @Override
        public void onAllPlay() {
        }

        @Override
        public void onShufflePlay() {
        }
    };

    /**
     * Must run before a mode's queries are sent. It moves the selected flag from the old mode item
     * to the new one, records the position and empties the adapter's shown rows. It shows the
     * progress bar and zeroes both counters, so a new load is counted from scratch.
     */
    protected void onRequestStart(ModeItem item, int currentPosition) {
        if(mAdapter == null) return;
        if(mModeArr.get(mCurrentPosition) != null){
            mModeArr.get(mCurrentPosition).setSelected(false);
        }
        if(item!= null){
            item.setSelected(true);
        }
        mCurrentPosition = currentPosition;
        mAdapter.tempClear();
        mEmpty.setVisibility(View.GONE);
        mPbLoading.setVisibility(View.VISIBLE);
        // The subtitle row is hidden only while it has no text yet; onRequestCnt fills it in and
        // shows it when the load ends.
        if(mTvSubTitle.getText().length() == 0){
            mLlSubTitle.setVisibility(View.GONE);
        }
        callPsCnt = 0;
        callCnt = 0;
        if(changeListener != null) {
            changeListener.onModeChangeFg(this);
        }
    }

    protected void onRequestEndSuccess(){
        onRequestCnt();
    }

    protected void onRequestEndFailed(){
        // When nothing has loaded, the empty label shows at once; the failure still counts toward
        // the finish in onRequestCnt.
        if(mAdapter.getArr().size() == 0 ){
            mAdapter.clear();
            mPbLoading.setVisibility(View.GONE);
            mEmpty.setVisibility(View.VISIBLE);
        }
        onRequestCnt();
    }
    /**
     * Returns false, without counting, when the tab key or the path is null, so the caller skips
     * that query and the finish check never waits for it.
     */
    protected boolean checkQueryCnt(String path){
        if(TAB_HEADER == null ||path == null) return false;
        callCnt++;
        return true;
    }
    /**
     * Called once for each finished query. Only the last one, when callPsCnt reaches callCnt,
     * sorts the adapter, scrolls to the top if rows exist and hides the progress bar.
     */
    protected void onRequestCnt(){
        callPsCnt++;

        // all queued requests have finished
        if (callPsCnt == callCnt) {
            if(mModeArr!= null && mModeArr.size() > mCurrentPosition) {
                // The rising tab keeps no subtitle; other tabs show the current mode's name.
                if(!TAB_HEADER.equals("rising")) {
                    mLlSubTitle.setVisibility(View.VISIBLE);
                    mTvSubTitle.setText(mModeArr.get(mCurrentPosition).getName());
                }
            }
            mAdapter.setSorting();
            if(mAdapter.getArr().size() > 0){
                mRv.scrollToPosition(0);
            }
            // The empty label stays when nothing has loaded, as after every query failed.
            mEmpty.setVisibility(mAdapter.getArr().size() > 0 ? View.GONE : View.VISIBLE);
            mPbLoading.setVisibility(View.GONE);
        }
    }

    protected abstract void requestTrackQuery(String key, String typeString);

    protected abstract void requestPlayListQuery(String path);

    protected abstract void requestVideoQuery(String path);

    /**
     * Fetches the mode items for TAB_HEADER with the stored header and country code, using the
     * context from RoseApp. The subclass constructors call it as soon as TAB_HEADER is set.
     */
    protected void requestTabMode() {
        if (TAB_HEADER == null) return;

        if(mNetworkRequesting) return;
        API.Client client = ServiceGenerator.createService(API.Client.class);
        String countryCode = SharedPrefManager.getUserCountryCode(RoseApp.getContext());
        Call<ArrayList<ModeItem>> call = client.requestTidalMode(SharedPrefManager.getHeader(RoseApp.getContext()), TAB_HEADER, countryCode);

        mNetworkRequesting = true;
        try {
            ServiceGenerator.request(call, RoseApp.getContext(),
                    new ServiceGenerator.RequestEvent(new ServiceGenerator.RequestEvent.onListener() {
                        @Override
                        public void onResponse(Response response) {
                            mNetworkRequesting = false;
                            ArrayList<ModeItem> resModes = (ArrayList<ModeItem>) response.body();
                            // A missing or empty body leaves mModeArr as it was, so the next
                            // attach or reset asks again if it is still empty.
                            if(resModes == null || resModes.size() <= 0) return;
                            LogUtil.logD(TAG, TAB_HEADER + ", isAdd : " + isAdded() + ",size : " + resModes.size()  );

                            // Appends to mModeArr; the in-flight flag keeps these requests to one
                            // at a time.
                            mModeArr.addAll(resModes);
                            // If the fragment is not added yet, init or onAttach starts the first
                            // load instead.
                            if(isAdded()){
                                onModeResponse(mModeArr.get(0), mCurrentPosition);
                            }
                        }

                        @Override
                        public void onFailure(Call call, Throwable t) {

                        }
                        @Override
                        public void onTotalError(int code, String msg) {
                            mNetworkRequesting = false;
                        }
                    })
            );
        } catch (NullPointerException e) {

        }
    }

    @Override
    public void onChangeFragment() {

    }
}
