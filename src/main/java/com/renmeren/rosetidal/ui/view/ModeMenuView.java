/*
 * Shows a vertical RecyclerView menu of ModeItem rows and passes each row selection from
 * ModeMenuAdapter on to one ModeMenuListener. Only the two-argument constructor runs init, so with
 * the other constructors mAdapter and mRv stay null and every null-checked method does nothing.
 */
package com.renmeren.rosetidal.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.network.data.ModeItem;
import com.renmeren.rosetidal.ui.adapter.ModeMenuAdapter;

import java.util.ArrayList;

public class ModeMenuView extends RelativeLayout {
    private String TAG = ModeMenuView.class.getSimpleName();
    private ModeMenuAdapter mAdapter;
    private RecyclerView mRv;
    private Context mContext;
    ModeMenuListener listener;
    public interface ModeMenuListener{
        void onSelectMenu(int position);
    }


    public ModeMenuView(Context context) {
        super(context);
    }

    public ModeMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ModeMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflates the layout into this view (attachToRoot true), then gives the list a vertical
     * layout manager and an adapter that reports clicks through adapterListener.
     */
    private void init(Context context)
    {
        mContext = context;
        mAdapter = new ModeMenuAdapter(mContext, adapterListener);

        View v = LayoutInflater.from(mContext).inflate(R.layout.cus_featured_menu,this,true);


        mRv = v.findViewById(R.id.rv_list);
        mRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRv.setAdapter(mAdapter);
    }

    /**
     * Changes the visibility of the list only, and clears the adapter's focus position with -1
     * without redrawing the rows.
     */
    public void setVisible(int visible){
        if(mRv!=null){
            mRv.setVisibility(visible);
        }
        if(mAdapter!=null){
            mAdapter.setFocusPosition(-1);
        }
    }

    /**
     * Passes adapter row clicks to the listener set by setListener; while no listener is set,
     * clicks are dropped.
     */
    ModeMenuAdapter.onItemClickListener adapterListener = new ModeMenuAdapter.onItemClickListener() {
        @Override
        public void onSelectMenu(int position) {
            if(listener!=null){
                listener.onSelectMenu(position);
            }
        }
    };
    /**
     * Re-attaching the same adapter after new data makes the RecyclerView rebind every row.
     */
    public void setData(ArrayList<ModeItem> data, int focusType){
        if(mAdapter!=null){
            mAdapter.setData(data, focusType);
            mRv.setAdapter(mAdapter);
        }

    }

    /**
     * Only sets whether list rows may take focus: before-descendants lets the list and its rows
     * take focus, block-descendants keeps focus off every row; super is not called.
     */
    @Override
    public void setFocusable(boolean focusable) {
        if(mRv!=null){
            if(focusable){
                mRv.setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
            }else{
                mRv.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);

            }
        }
    }

    /**
     * Stores the position in the adapter, then redraws all rows so the new focus position shows.
     */
    public void setFocusPosition(int position){
        if(mAdapter!=null){
            mAdapter.setFocusPosition(position);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setListener(ModeMenuListener listener){
        this.listener = listener;
    }
    public ModeMenuListener getListener(){
        return listener;
    }
}
