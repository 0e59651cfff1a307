/*
 * Confirmation dialog for deleting cached data, with its title and body given as string resource
 * ids. The view is built in the constructor, so it is ready before show. OK reports onApplyFinish
 * and close or cancel reports onCancelFinish, and each then dismisses; with no listener set, both
 * just dismiss.
 */
package com.renmeren.rosetidal.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.ui.view.BaseDialog;

public class CacheDeleteDialog extends BaseDialog implements View.OnClickListener {
    private Context mContext;
    private onItemClikListener mListener;

    public void setListener(onItemClikListener listener) {
        this.mListener = listener;
    }

    public CacheDeleteDialog(Context context, int title, int content) {
        super(context, R.style.CustomDialogTheme);
        this.mContext = context;
        init(title, content);
    }

    private void init(int title, int content) {
        setContentView(R.layout.cache_delete_dialog);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((TextView) findViewById(R.id.tv_content)).setText(content);

        findViewById(R.id.tv_ok_dialog).setOnClickListener(this);
        findViewById(R.id.tv_cancel_dialog).setOnClickListener(this);
        findViewById(R.id.iv_popup_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_ok_dialog) {
            if(mListener != null) {
                mListener.onApplyFinish();
            }
            dismiss();
        } else if (v.getId() == R.id.iv_popup_close || v.getId() == R.id.tv_cancel_dialog) {
            if(mListener != null) {
                mListener.onCancelFinish();
            }
            dismiss();
        }
    }

    /**
     * Exactly one of these runs per button press, before the dialog is dismissed.
     */
    public interface onItemClikListener {
        void onApplyFinish();
        void onCancelFinish();
    }
}
