/*
 * Shows one row per TidalModeItem, and each row's ModeListView receives the item and the adapter's
 * search flag. Items arrive in two ways. setData stages them one at a time in mTemp, and
 * setSorting later moves them into the displayed list grouped by type. addAll appends a whole list
 * straight to the displayed list and drops anything staged.
 */
package com.renmeren.rosetidal.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.network.data.TidalModeItem;
import com.renmeren.rosetidal.ui.view.ModeListView;
import com.renmeren.rosetidal.utils.LogUtil;

import java.util.ArrayList;

public class ModeAdapter extends RecyclerView.Adapter {
    
    private String TAG = "ModeAdapter";

    private Context mContext;
    private boolean isSearch;

    /**
     * Backs getItemCount and binding; mTemp items are never bound until setSorting copies them
     * here.
     */
    private ArrayList<TidalModeItem> mArr = new ArrayList<>();
    private ArrayList<TidalModeItem> mTemp = new ArrayList<>();

    public ModeAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.row_mode_item, parent, false);
        return new ModeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TidalModeItem item = mArr.get(position);
        ModeViewHolder viewHolder = (ModeViewHolder)holder;
        viewHolder.update(item);
    }

    public void setData(TidalModeItem mode) {
        LogUtil.logD(TAG,"setData mode : " + mode.getModelType());
        // Staged only; nothing is shown or notified until setSorting runs.
        mTemp.add(mode);
    }

    public void addAll(ArrayList<TidalModeItem> arr) {

        // A null or empty list returns early, so items staged in mTemp are kept.
        if( arr == null || arr.size() == 0 ) {
            return;
        }

        mTemp.clear();
        // Appends rather than replaces; call clear first to show only arr.
        mArr.addAll(arr);

        this.notifyDataSetChanged();

    }

    public void setSearch(boolean isSearch) {
        this.isSearch = isSearch;
    }

    /**
     * Rebuilds the displayed list from the staged items in a fixed order: TRACK, then ALBUM,
     * ARTIST, PLAYLIST and VIDEO, each group keeping its staged order. For example, staged [ALBUM
     * a, TRACK b, ALBUM c] becomes [b, a, c]. Items of any other type are dropped, and the
     * previous displayed list is replaced.
     */
    public void setSorting() {
        ArrayList<TidalModeItem> arrSort = new ArrayList<>();
        int cnt = 0;

        TidalModeItem.TYPE[] arrType = {TidalModeItem.TYPE.TRACK,
                TidalModeItem.TYPE.ALBUM,
                TidalModeItem.TYPE.ARTIST,
                TidalModeItem.TYPE.PLAYLIST,
                TidalModeItem.TYPE.VIDEO};

        for (int t = 0; t < 5; t++) {
            // cnt rises in step with t, so each pass picks the items matching arrType[t]; the cnt
            // bound keeps that index inside the array.
            for (int n = 0; n < mTemp.size() && 5 > cnt; n++) {
                TidalModeItem item = mTemp.get(n);

                if (arrType[cnt] == item.getModelType()) {
                    arrSort.add(item);
                }

            }

            cnt++;
        }

        mArr.clear();
        mTemp.clear();
        mArr.addAll(arrSort);

        this.notifyDataSetChanged();
    }

    public void clear() {
        mArr.clear();
        this.notifyDataSetChanged();
    }

    public void tempClear() {
        mTemp.clear();
    }

    /**
     * Returns the live list, so changes made through it skip notifyDataSetChanged.
     */
    public ArrayList<TidalModeItem> getArr() {
        return mArr;
    }

    @Override
    public int getItemCount() {
        return mArr.size();
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        if (mArr.size() < position) {
            viewType =  mArr.get(position).getModelType().ordinal();
        }

        return viewType;
    }

    private class ModeViewHolder extends RecyclerView.ViewHolder {

        private ModeListView modeListView;
        public ModeViewHolder(View itemView) {
            super(itemView);

            modeListView = itemView.findViewById(R.id.cus_mode);
        }


        /**
         * ORIENTATION_DEFAULT (-1) is passed to ModeListView on every bind, before its data is set.
         */
        public void update(TidalModeItem item) {
            LogUtil.logD(TAG, "ModeViewHolder update : " + item.getModelType() + " , position : " + getAdapterPosition());
            modeListView.setOrientation(TidalListItemAdapter.ORIENTATION_DEFAULT);
            modeListView.setData(item, isSearch);
        }

    }

}
