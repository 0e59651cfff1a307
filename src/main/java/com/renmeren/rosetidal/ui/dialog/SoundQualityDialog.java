/*
 * Shows a single-choice dialog of sound-quality options and reports the checked index to a
 * listener when OK is pressed. `mBeforePosition` holds the checked row and is shared between the
 * dialog and its adapter: row taps change it, `update` draws the check mark from it, and OK reads
 * it. The three-argument constructor also builds a Boolean flag per option, and row taps keep
 * those flags in step. The one-argument constructor leaves `mList` null, so its list shows no
 * rows.
 */
package com.renmeren.rosetidal.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.ui.view.BaseDialog;

import java.util.ArrayList;
import java.util.Collections;

public class SoundQualityDialog extends BaseDialog implements View.OnClickListener {
    private onItemClikListener mListener;
    /**
     * One flag per option, all false at first; row taps set the tapped flag and clear the previous
     * one.
     */
    private ArrayList<Boolean> mIsSelectArr;

    private RecyclerView mRecyclerView;
    private String[] mList;
    private Context mContext;
    /**
     * Index of the checked row, or -1 when none is checked; OK reports nothing while it is -1.
     */
    private int mBeforePosition = -1;

    public SoundQualityDialog(Context context) {
        super(context, R.style.CustomDialogTheme);
        mContext = context;
        init();
    }

    /**
     * `position` is the option checked when the dialog opens, or -1 for none.
     */
    public SoundQualityDialog(Context context, String[] list, int position) {
        super(context, R.style.CustomDialogTheme);
        mContext = context;
        mList = list;
        mBeforePosition = position;
        mIsSelectArr = new ArrayList<>(list.length);
        // Fills the flag list to the same length as `list` so the flags can be set by adapter
        // position.
        mIsSelectArr.addAll(Collections.nCopies(list.length, Boolean.valueOf(false)));
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_sound_quality_dialog);


        TextView title = findViewById(R.id.tv_title);
        title.setText(R.string.sound_quality_title);

        findViewById(R.id.tv_ok_dialog).setOnClickListener(this);

        findViewById(R.id.tv_cancel_dialog).setOnClickListener(this);

        findViewById(R.id.iv_popup_close).setOnClickListener(this);

        mRecyclerView = findViewById(R.id.dialog_listview_radio);
        // The default `LinearLayoutManager` lays the options out vertically.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(new ResolutionAdapter());
    }

    public interface onItemClikListener {
        public void onItemClick(int position);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_ok_dialog) {
            // OK calls back only when a listener is set and a row is checked, and dismisses the
            // dialog in every case.
            if (mListener != null && mBeforePosition != -1)
                mListener.onItemClick(mBeforePosition);
            dismiss();
        } else if (view.getId() == R.id.iv_popup_close || view.getId() == R.id.tv_cancel_dialog) {
            dismiss();
        }
    }
    public void setListener(onItemClikListener mListener) {
        this.mListener = mListener;
    }
    private class ResolutionAdapter extends RecyclerView.Adapter<ResolutionAdapter.ResolutionViewHolder> {

        @Override
        public ResolutionAdapter.ResolutionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates rows with an inflater taken from the dialog's context.
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.select_item, parent, false);
            ResolutionAdapter.ResolutionViewHolder resolutionViewHolder = new ResolutionAdapter.ResolutionViewHolder(view);
            return resolutionViewHolder;
        }

        public class ResolutionViewHolder extends RecyclerView.ViewHolder {
            TextView countryItem;
            ImageView ivCountryCheck;

            public ResolutionViewHolder(View v) {
                super(v);
                countryItem = v.findViewById(R.id.tv_country_item);
                ivCountryCheck = v.findViewById(R.id.iv_country_check);

                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int mPostion = getAdapterPosition();

                        // With a previous choice, its flag is cleared after the new one is set:
                        // with row 1 checked, tapping row 3 sets flag 3, clears flag 1 and leaves
                        // 3 as the checked row. With no choice (-1), only the new flag is set,
                        // since -1 is not a valid index.
                        if (mBeforePosition != -1) {
                            mIsSelectArr.set(mPostion, true);
                            mIsSelectArr.set(mBeforePosition, false);
                            mBeforePosition = mPostion;
                        } else {
                            mIsSelectArr.set(mPostion, true);
                        }
                        mBeforePosition = mPostion;

                        // Rebinds every row so the check mark moves from the old row to the new
                        // one.
                        mRecyclerView.getAdapter().notifyDataSetChanged();
                    }
                });
            }

            /**
             * Draws the check mark from `mBeforePosition`, not from the flag list. The checked row
             * also takes focus, so D-pad navigation starts on it.
             */
            public void update(int position) {
                if (mBeforePosition == position) {
                    ivCountryCheck.setSelected(true);
                    itemView.requestFocus();
                } else
                    ivCountryCheck.setSelected(false);
                countryItem.setText(mList[position]);
            }
        }


        @Override
        public void onBindViewHolder(final ResolutionAdapter.ResolutionViewHolder holder, int position) {
            holder.update(position);
        }

        @Override
        public int getItemCount() {
            // Returns 0 when the dialog was built without a list.
            return mList == null ? 0 : mList.length;
        }
    }
}
