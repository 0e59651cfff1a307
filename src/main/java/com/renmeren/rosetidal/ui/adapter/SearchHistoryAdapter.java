/*
 * Shows saved search strings newest-first by reversing the given order, and passes the text of a
 * tapped row to an optional listener. setData copies the strings into the adapter's own list, so
 * later changes to the caller's list are not shown.
 */
package com.renmeren.rosetidal.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosetidal.R;

import java.util.ArrayList;
import java.util.Collections;

public class SearchHistoryAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private ArrayList<String> mArr = new ArrayList<>();
    /**
     * May stay null, and clicks are then ignored.
     */
    private onItemClickListener mListener;

    public SearchHistoryAdapter(Context context) {
        this.mContext = context;
    }

    public void setListener(onItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.row_search_item, parent, false );
        return new SearchHistoryViewHolder(view);
    }

    /**
     * Replaces any earlier list rather than adding to it.
     */
    public void setData(ArrayList<String> pArr) {
        mArr.clear();
        mArr.addAll(pArr);
        // Reversing puts the last entry of pArr at row 0; for example, [a, b, c] is shown as c, b,
        // a.
        Collections.reverse(mArr);
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SearchHistoryViewHolder viewHolder = ( SearchHistoryViewHolder ) holder;

        // An empty list leaves the row's text untouched.
        if( mArr != null && mArr.size() != 0 ) {
            viewHolder.tvContent.setText(mArr.get(position));
        }

    }

    @Override
    public int getItemCount() {
        return (mArr != null) ? mArr.size() : 0;
    }

    public interface onItemClickListener {
        public void onItemClick(String item);
    }

    private class SearchHistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tvContent;

        public SearchHistoryViewHolder(View itemView) {
            super(itemView);
            tvContent = itemView.findViewById(R.id.tv_search_content);

            // Only the text view takes clicks, not the rest of the row.
            tvContent.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

           switch (view.getId()) {
               case R.id.tv_search_content:


                   // Checks the position against the current size, so a click on a row that no
                   // longer has data, or whose position is unknown, does nothing; so does a click
                   // with no listener set.
                   if (mListener != null && mArr != null && mArr.size() > 0 && getAdapterPosition() >= 0 && mArr.size() > getAdapterPosition()) {
                       // The string passed is the one shown on the row, because both index the
                       // same reversed list.
                       mListener.onItemClick(mArr.get(getAdapterPosition()));
                   }

                   break;
           }
        }
    }
}
