/*
 * Shows a track list by title, highlights the track currently playing, and records which row has
 * focus. A click makes that row the current play index and hands the listener the adapter's whole
 * list with that index. The current index can also be set from outside through setData or
 * setCurrentPlayIndex. The focus index is read through getFocusIndex.
 */
package com.renmeren.rosetidal.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.network.data.TidalItems;

import java.util.ArrayList;
import java.util.List;

public class TidalPlayerAdapter extends RecyclerView.Adapter {

    private String TAG = "TidalPlayerAdapter";
    private Context mContext;
    /**
     * Public, so callers may replace it after construction.
     */
    public onItemClickListener listener;

    private ArrayList<TidalItems> mArr = new ArrayList<>();
    /**
     * -1 means no row is highlighted.
     */
    private int mCurrentPlayIndex = -1;
    private int mFocusIndex = -1;

    public interface onItemClickListener {
        public void onItemClick(ArrayList<TidalItems> trackAy, int position);
    }


    public TidalPlayerAdapter(Context mContext, onItemClickListener listener) {
        this.mContext = mContext;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.row_tidal_player_item, parent, false );
        return new TrackListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

       TrackListViewHolder viewHolder = (TrackListViewHolder) holder;

        // A position past the data hides the title instead of reading out of range.
        if (mArr.size() > position) {
            viewHolder.tvTitle.setVisibility(View.VISIBLE);
            // The highlight uses setSelected, so the row's selected-state style marks the playing
            // track.
            if (mCurrentPlayIndex == position) {
                viewHolder.tvTitle.setSelected(true);
            } else {
                viewHolder.tvTitle.setSelected(false);
            }
            viewHolder.updateView(mArr.get(position));
        } else {
            viewHolder.tvTitle.setVisibility(View.GONE);
        }
    }

    public void setData(List<TidalItems> list, int index) {
        mArr.clear();
        mArr.addAll(list);
        // The index is stored as given; a value outside the list leaves every row unhighlighted.
        mCurrentPlayIndex = index;
        this.notifyDataSetChanged();
    }

    /**
     * Only stores the index; the highlight changes when rows are next bound, such as after setData
     * or notifyDataSetChanged.
     */
    public void setCurrentPlayIndex(int index) {
        mCurrentPlayIndex = index;
    }

    public int getFocusIndex() {
        return mFocusIndex;
    }

    @Override
    public int getItemCount() {
        return  mArr.size();
    }

    public ArrayList<TidalItems> getArr() {
        return mArr;
    }

    /**
     * Track row: tracks focus and forwards clicks to the listener.
     */
    private class TrackListViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;

        public TrackListViewHolder(final View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);

            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        mFocusIndex = getAdapterPosition();
                    } else {
                        // Any row that loses focus resets the index, even if another row is about
                        // to take focus.
                        mFocusIndex = -1;
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Set before the listener check, so even a click with no listener moves the
                    // highlight at the next bind.
                    mCurrentPlayIndex = getAdapterPosition();

                    if (listener != null && mCurrentPlayIndex >= 0 ) {
                        // Passes the adapter's own list, not a copy.
                        listener.onItemClick(mArr, mCurrentPlayIndex);
                    }
                }
            });
        }

        private void updateView (TidalItems item) {
            // A null item or title leaves the previous text on a recycled row.
            if (item != null && item.getTitle() != null) {
                tvTitle.setText(item.getTitle());
            }
        }
    }

}
