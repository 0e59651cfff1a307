/*
 * Lists menu entries by name, marks the selected entry through its ModeItem selected flag, and
 * tells a listener which entry was clicked. The selected index lives in mBeforePosition. setData
 * seeds it, and each click clears the flag at that index, sets it on the clicked item and redraws
 * the list. Focus is tracked in mFocusPosition, so a rebind can hand focus back to the row that
 * last held it.
 */
package com.renmeren.rosetidal.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.network.data.ModeItem;
import com.renmeren.rosetidal.utils.LogUtil;

import java.util.ArrayList;

public class ModeMenuAdapter extends RecyclerView.Adapter<ModeMenuAdapter.ModeMenuViewHolder> {

    private String TAG = "ModeMenuAdapter";
    onItemClickListener listener;

    private ArrayList<ModeItem> mArr;

    private Context mContext;
    /**
     * Index of the item carrying the selected flag; a click clears that item's flag, so the index
     * must stay within mArr.
     */
    private int mBeforePosition = 0;
    /**
     * -1 means no row asks for focus on bind; it is set by setFocusPosition or when a row gains
     * focus.
     */
    private int mFocusPosition = -1;

    public ModeMenuAdapter(Context context, onItemClickListener listener) {
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    public ModeMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.row_mode_menu_item, parent, false );
        return new ModeMenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ModeMenuViewHolder holder, int position) {
        ModeItem item = mArr.get(position);
        // A row's selected state comes only from its item's flag, not from mBeforePosition.
        if (item.isSelected()) {
            holder.ll.setSelected(true);
        } else {
            holder.ll.setSelected(false);
        }

        // Requesting focus during bind puts focus back on the stored row after
        // notifyDataSetChanged redraws the list.
        if (mFocusPosition != -1) {
            if (mFocusPosition == position) {
                holder.itemView.requestFocus();
            }
        }

        holder.tvTitle.setText(item.getName());
    }


    @Override
    public int getItemCount() {
        return ( mArr != null ) ? mArr.size() : 0;
    }



    public void setFocusPosition(int position) {
        mFocusPosition = position;
    }

    /**
     * A negative position returns before the list and the selected index are replaced, so the old
     * data and its selection stay shown.
     */
    public void setData(ArrayList<ModeItem> pArr, int position) {

        if( position < 0 ) {
            return;
        }

        // The items' own selected flags are not touched here; position only tells the next click
        // which item to clear.
        this.mBeforePosition = position;


        if( mArr == null ) {
            mArr = new ArrayList<>();
        }

        mArr.clear();
        mArr.addAll(pArr);

        LogUtil.logD(TAG, "pArr size : "+ pArr.size()  + ", position : " + position);

        this.notifyDataSetChanged();
    }

    public interface onItemClickListener {
        public void onSelectMenu(int position);

    }

    public class ModeMenuViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout ll;
        public TextView tvTitle;

        public ModeMenuViewHolder(View itemView) {
            super(itemView);
            ll =  itemView.findViewById(R.id.ll_featured_item);
            tvTitle = itemView.findViewById(R.id.tv_advice_menu_nm);
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if( b ) {
                        // Losing focus leaves the stored position unchanged.
                        mFocusPosition = getAdapterPosition();
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final int position = getAdapterPosition();

                    // getAdapterPosition is negative while the row has no adapter position, so
                    // such clicks are ignored.
                    if (listener != null && position >= 0) {
                        listener.onSelectMenu(position);
                        // The listener runs before the flags move, so it still sees the old
                        // selection in the items.
                        mArr.get(mBeforePosition).setSelected(false);
                        mArr.get(position).setSelected(true);
                        mBeforePosition = position;
                        notifyDataSetChanged();
                    }

                }
            });
        }
    }
}
