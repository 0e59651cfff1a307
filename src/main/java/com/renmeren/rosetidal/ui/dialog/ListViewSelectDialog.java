/*
 * Shows a titled dialog that lists the given strings in a vertical list, highlights one row as the
 * current choice, and on the apply button reports that row's index to a listener. The constructor
 * stores the title, the strings and the starting index, then `init` inflates the layout and wraps
 * each string in a `SelectPopupItem`, and `initList` attaches the adapter to those wrappers. The
 * inner adapter reads and writes the dialog's `mfoucs` field, so the dialog and its rows share one
 * selection index. `setListener` must be called before apply is pressed with a row selected,
 * because `onClick` calls the listener directly.
 */
package com.renmeren.rosetidal.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.common.FastScrollRecyclerView;
import com.renmeren.rosetidal.common.SelectPopupItem;
import com.renmeren.rosetidal.ui.view.BaseDialog;

import java.util.ArrayList;

public class ListViewSelectDialog extends BaseDialog implements View.OnClickListener {
    private final String LOG_TAG = "ListViewSelectDialog";
    private String[] mItemList;
    private ArrayList<SelectPopupItem> mArr;
    private ListViewSelectDialogAdapter mAdapter;
    private TextView mTvTitle;
    private TextView mTvApplyBtn;
    private TextView mTvCancelBtn;
    private ImageView mIvClose;
    private RecyclerView mRvList;
    private Context mContext;
    private String Head;
    /**
     * Index of the highlighted row, shared with the adapter; -1 means no row is highlighted and
     * apply reports nothing.
     */
    private int mfoucs;
    private ListViewSelectDialog.OnFinishListener mListener;

    /**
     * `foucs` is the row highlighted when the dialog opens; pass -1 for none.
     */
    public ListViewSelectDialog(Context context, String Head, String[] LIST, int foucs) {
        super(context, R.style.CustomDialogTheme);
        this.mContext = context;
        this.Head = Head;
        this.mItemList = LIST;
        this.mfoucs = foucs;

        // `init` must run before `initList`, because `initList` finds the list view in the content
        // that `init` inflates and hands the adapter the `mArr` that `init` builds.
        init();
        initList();
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    private void init() {
        // While the dialog has focus, the volume keys adjust the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.dialog_listview_select);
        mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setText(Head);
        mTvApplyBtn = findViewById(R.id.tv_apply_btn);
        mTvCancelBtn = findViewById(R.id.tv_cancel_btn);
        mIvClose = findViewById(R.id.iv_popup_close);
        mTvApplyBtn.setText(R.string.alert_dialog_ok);
        mTvCancelBtn.setText(R.string.close);
        mTvApplyBtn.setOnClickListener(this);
        mTvCancelBtn.setOnClickListener(this);
        mIvClose.setOnClickListener(this);

        // Builds one `SelectPopupItem` per string, in the same order, so an adapter position
        // equals an index into the constructor's array.
        mArr = new ArrayList<SelectPopupItem>();
        for (int i = 0; i < mItemList.length; i++) {
            SelectPopupItem item = new SelectPopupItem(mItemList[i]);
            mArr.add(item);
        }
    }

    private void initList() {
        mRvList = findViewById(R.id.rv_select_content_list);
        ((FastScrollRecyclerView) mRvList).setFlingScrollMove(false);
        // The cast on the line above needs the layout's list view to be a
        // `FastScrollRecyclerView`; fling scrolling is turned off on it.
        mRvList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mAdapter = new ListViewSelectDialogAdapter(mContext);
        mAdapter.setData(mArr);
        mRvList.setAdapter(mAdapter);
    }

    public void setListener(ListViewSelectDialog.OnFinishListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_apply_btn) {
            // Apply passes the highlighted index only when a row is highlighted, and dismisses the
            // dialog either way.
            if (mfoucs != -1) {
                mListener.FinishPopup(mfoucs);
            }
            dismiss();
        } else if (view.getId() == R.id.iv_popup_close || view.getId() == R.id.tv_cancel_btn) {
            dismiss();
        }
    }

    /*
     * 사용 선언을 위한 인터페이스
     * */
    public interface OnFinishListener {
        /**
         * Receives the selected index into the string array given to the constructor.
         */
        void FinishPopup(int foucs);
    }

    /**
     * A non-static inner class, so its rows can read and change the dialog's `mfoucs` directly.
     */
    public class ListViewSelectDialogAdapter extends RecyclerView.Adapter<ListViewSelectDialogAdapter.ViewHolder> {
        private ArrayList<SelectPopupItem> mArr;
        private Context mContext;

        public ListViewSelectDialogAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_select_listview_item, parent, false);
            ViewHolder viewHolder = new ViewHolder(v);
            return viewHolder;
        }

        public void setData(ArrayList<SelectPopupItem> arr) {
            this.mArr = arr;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Before `setData` is called the list shows no rows.
            return mArr != null ? mArr.size() : 0;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            SelectPopupItem item = mArr.get(position);

            // The highlighted row gets the main colour, a selected icon and focus, so D-pad
            // navigation starts there. Every other row is reset to white and unselected, because
            // recycled holders may still carry an old highlight.
            if (mfoucs == position) {
                viewHolder.tvTitle.setTextColor(
                        mContext.getResources().getColor(R.color.main_color));
                viewHolder.ivSelect.setSelected(true);
                viewHolder.itemView.requestFocus();
            } else {
                viewHolder.tvTitle.setTextColor(Color.WHITE);
                viewHolder.ivSelect.setSelected(false);
            }
            viewHolder.tvTitle.setText(item.getTitle());
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView ivSelect;
            public TextView tvTitle;

            public ViewHolder(View view) {
                super(view);
                ivSelect = view.findViewById(R.id.iv_select);
                tvTitle = view.findViewById(R.id.tv_title);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Moves the highlight to the tapped row, then rebinds every row so the old
                        // one is redrawn plain. For example, with row 2 highlighted, tapping row 4
                        // sets `mfoucs` to 4 and row 2 rebinds white.
                        mfoucs = getAdapterPosition();
                        notifyDataSetChanged();
                    }
                });
            }

        }
    }
}
