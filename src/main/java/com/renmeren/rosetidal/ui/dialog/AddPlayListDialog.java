/*
 * Shows the user's playlists in a scrolling list so that the audio item given to setArr can be
 * added to one of them, or to a new playlist made through CreateNewPlayListDialog. The caller
 * passes the first page of playlists, the audio id and the total playlist count through setArr
 * before the dialog is shown, and onCreate hands that list to SelectPlayListAdapter. Scrolling to
 * the last row fetches the next page, using the current list size as the offset. The progress
 * bar's visibility serves as the in-flight flag for both paging and adding. Every add attempt,
 * whether it succeeds or fails, dismisses the dialog and calls onFinsh.
 */
package com.renmeren.rosetidal.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.common.FastScrollRecyclerView;
import com.renmeren.rosetidal.network.FavoritesAPI;
import com.renmeren.rosetidal.network.PlayListAPI;
import com.renmeren.rosetidal.network.data.TidalModeItem;
import com.renmeren.rosetidal.network.data.TidalPlayListItems;
import com.renmeren.rosetidal.network.data.TidalPlaylistResponse;
import com.renmeren.rosetidal.ui.adapter.SelectPlayListAdapter;
import com.renmeren.rosetidal.utils.Utils;

import java.util.ArrayList;

import retrofit2.Response;

public class AddPlayListDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private RecyclerView mRvList;
    private ProgressBar mPbLoading;
    private SelectPlayListAdapter mAdapter;
    /**
     * Loaded playlists. setArr replaces this list as a whole, and its size is the offset for the
     * next page request.
     */
    private ArrayList<TidalPlayListItems> mArr = new ArrayList<>();
    /**
     * Called when an add attempt ends. It is invoked without a null check, so the constructor must
     * receive a non-null listener.
     */
    private onFinshListener mListener;
    private String mAudioId;
    /**
     * Total number of playlists on the server. Paging stops once mArr holds this many.
     */
    private int mTotalCnt;

    public AddPlayListDialog(Context context, onFinshListener listener) {
        super(context, R.style.CustomDialogTheme);

        this.mContext = context;
        this.mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_playlist);
        mPbLoading = findViewById(R.id.pb_loading);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.playlist_top_title);

        // Tapping a row adds mAudioId to the playlist with that row's uuid.
        mAdapter = new SelectPlayListAdapter(mContext, new SelectPlayListAdapter.onClickListener() {
            @Override
            public void onClick(int position, TidalPlayListItems item) {
                String uuid = item.getUuid();
                addToMyPlayList(uuid, mAudioId);
            }
        });

        // setArr must run before the dialog is first shown, because this is where the stored list
        // reaches the adapter.
        mAdapter.setData(mArr);

        findViewById(R.id.iv_popup_close).setOnClickListener(this);
        findViewById(R.id.button_ok_dialog).setOnClickListener(this);
        findViewById(R.id.button_ok_check).setOnClickListener(this);
        findViewById(R.id.button_cancel_dialog).setOnClickListener(this);

        mRvList = findViewById(R.id.rv_play_list);
        ((FastScrollRecyclerView) mRvList).setFlingScrollMove(false);
        mRvList.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));

        mRvList.addOnScrollListener(onScrollListener);
        mRvList.setAdapter(mAdapter);
    }

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            // Checks run when scrolling goes idle and when a drag starts. totalItemCount is really
            // the last index: with 20 rows it is 19. Once row 19 is the last visible row and
            // nothing is loading, the next page is requested with offset 20. A list of zero or one
            // row never triggers paging.
            if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = recyclerView.getAdapter().getItemCount()-1;
                if (totalItemCount > 0) {
                    if (totalItemCount == layoutManager.findLastVisibleItemPosition()) {
                        if (mPbLoading.getVisibility() == View.GONE) {
                            requestMore();
                        }
                    }
                }
            }
        }
    };

    private void requestMore() {
        // A visible progress bar means a request is already running, so repeated scroll events do
        // not send duplicate page requests.
        if (mContext == null || mPbLoading.getVisibility() == View.VISIBLE) {
            return;
        }

        // For example, with 20 loaded and mTotalCnt at 45, pages keep coming until mArr reaches
        // 45. When the two counts are equal, nothing is sent.
        if(mTotalCnt > mArr.size()) {
            mPbLoading.setVisibility(View.VISIBLE);

            new PlayListAPI().getMyPlayList(mContext, mArr.size(), new PlayListAPI.onCallNetworkListener() {
                @SuppressWarnings("unchecked")
                @Override
                public void onSuccess(Response data) {
                    // The body is read as a TidalPlaylistResponse and wrapped in a TidalModeItem
                    // of type "playlists", so that the page's items can be taken from its
                    // playlist.
                    TidalPlaylistResponse mRes = (TidalPlaylistResponse) data.body();
                    TidalModeItem modelItem = new TidalModeItem("playlists", null, mRes ,"");

                    ArrayList<TidalPlayListItems> datas =  modelItem.getPlaylist().getData();
                    mPbLoading.setVisibility(View.GONE);
                    // New items are appended after the existing ones, and the adapter is given the
                    // whole list again.
                    mArr.addAll(datas);
                    mAdapter.setData(mArr);
                }

                @Override
                public void onFail() {
                    // On failure only the spinner is hidden, so a later scroll to the end retries
                    // the same offset.
                    mPbLoading.setVisibility(View.GONE);
                }
            });
        }
    }

    private void addToMyPlayList(String playListUuid, String audioId) {
        // The spinner shows while the add call runs. Both outcomes hide it, close this dialog and
        // notify the listener, but only success shows a toast.
        mPbLoading.setVisibility(View.VISIBLE);
        new PlayListAPI().AddToMyPlayList(mContext, playListUuid, audioId, new PlayListAPI.onCallNetworkListener() {
            @Override
            public void onSuccess(Response data) {
                Utils.showToast(mContext, R.string.success_add_to_playlist);
                mPbLoading.setVisibility(View.GONE);
                AddPlayListDialog.this.dismiss();
                mListener.onFinsh();
            }

            @Override
            public void onFail() {
                mPbLoading.setVisibility(View.GONE);
                AddPlayListDialog.this.dismiss();
                mListener.onFinsh();
            }
        });
    }

    /**
     * Must be called before show. arr is kept as the same list object, so later pages are appended
     * to the caller's list.
     */
    public void setArr(ArrayList<TidalPlayListItems> arr, String audioId, int totalCnt) {
        this.mArr = arr;
        this.mAudioId = audioId;
        this.mTotalCnt = totalCnt;
    }

    @Override
    public void onClick(View v) {
        // Creates a playlist from the title and text entered in CreateNewPlayListDialog, then adds
        // mAudioId to it using the uuid from the response body. If creation fails, nothing further
        // happens and this dialog stays open.
        if (v.getId() == R.id.button_ok_dialog) {
            CreateNewPlayListDialog dialog = new CreateNewPlayListDialog(mContext);
            dialog.setListener(new CreateNewPlayListDialog.onFinishListener() {
                @Override
                public void onWorkFinish(String title, String text) {
                    new PlayListAPI().addCreatePlayList(mContext, title, text, new FavoritesAPI.onCallNetworkListener() {
                        @Override
                        public void onSuccess(Response data) {
                            Utils.showToast(mContext, R.string.sucess_playlist_create);
                            TidalPlayListItems mItem = (TidalPlayListItems) data.body();
                            String uuid = mItem.getUuid();
                            // Add the audio to the newly created playlist
                            addToMyPlayList(uuid, mAudioId);
                        }

                        @Override
                        public void onFail() {
                        }
                    });
                }
            });
            dialog.show();
        } else if (v.getId() == R.id.iv_popup_close || v.getId() == R.id.button_cancel_dialog) {
            dismiss();
        }
    }

    /**
     * Fired once per add attempt, after the dialog is dismissed.
     */
    public interface onFinshListener {
        void onFinsh();
    }
}
