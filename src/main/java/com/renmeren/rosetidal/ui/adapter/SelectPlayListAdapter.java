/*
 * Lists playlists by title with one radio button each, so one playlist can be picked at a time. A
 * click stores the row in mSelectPosition, reports the position and its item to the listener, and
 * redraws every row. onBindViewHolder then checks only the row at that position, which keeps a
 * single selection across recycled rows.
 */
package com.renmeren.rosetidal.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.network.data.TidalPlayListItems;

import java.util.ArrayList;

public class SelectPlayListAdapter extends RecyclerView.Adapter<SelectPlayListAdapter.PlayListViewHolder>{

    private Context mContext;
    private ArrayList<TidalPlayListItems> mArr = new ArrayList<>();
    private onClickListener mListener;
    /**
     * -1 means no row is checked; setData leaves this value unchanged.
     */
    private int mSelectPosition = -1;

    public SelectPlayListAdapter(Context context, onClickListener listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    @Override
    public PlayListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.row_checkbox_play_list_item, parent, false );
        return new PlayListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PlayListViewHolder holder, int position) {
        TidalPlayListItems item = mArr.get(position);
        holder.tvPlayListNm.setText(item.getTitle());
        // The checked state is set again for every bound row, so a recycled row does not keep an
        // old check.
        holder.rdBtn.setChecked(position == mSelectPosition);
    }

    /**
     * Replaces the whole list; the items are shared with pData, not cloned.
     */
    public void setData(ArrayList<TidalPlayListItems> pData) {
        mArr.clear();
        mArr.addAll(pData);
        this.notifyDataSetChanged();
    }

    /**
     * Returns the live list that backs the rows.
     */
    public ArrayList<TidalPlayListItems> getArr() {
        return mArr;
    }

    @Override
    public int getItemCount() {
        return mArr == null ? 0 : mArr.size();
    }

    public class PlayListViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivThumbnail;
        private TextView tvPlayListNm;
        private RadioButton rdBtn;

        public PlayListViewHolder(final View view) {
            super(view);

            rdBtn = view.findViewById(R.id.rb_playlist);
            tvPlayListNm = view.findViewById(R.id.tv_playlist_nm);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int position = getAdapterPosition();

                    // A click with no listener, or with a negative adapter position, changes
                    // nothing.
                    if (mListener != null && position >= 0) {

                        for (TidalPlayListItems item : mArr) {
                            rdBtn.setChecked(false);
                        }
                        // This row's radio button is checked, and its position is kept so that
                        // onBindViewHolder checks only this row when the rows are bound again.
                        rdBtn.setChecked(true);
                        mSelectPosition = position;

                        if (mListener != null) {
                            mListener.onClick(position, mArr.get(position));
                        }

                        // The full redraw unchecks the previously checked row, which sits in a
                        // different holder.
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    public interface onClickListener {
        public void onClick(int position, TidalPlayListItems item);
    }
}
