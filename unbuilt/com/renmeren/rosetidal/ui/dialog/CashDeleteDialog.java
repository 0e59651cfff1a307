/*
 * Shows a confirmation dialog built from a title and a message string resource. Tapping confirm
 * calls onApplyFinish; tapping cancel or the close icon calls onCancelFinish. The dialog dismisses
 * itself after reporting either choice.
 */
package com.renmeren.rosetidal.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.ui.view.BaseDialog;

public class CashDeleteDialog extends BaseDialog implements android.view.View.OnClickListener {

    /**
     * Optional: when none is set, the buttons still dismiss the dialog.
     */
    private onItemClikListener mListener;

    private Context mContext;

    public void setListener(onItemClikListener listener) {
        this.mListener = listener;
    }

    /**
     * The layout is inflated in the constructor, so titleId and msgId must be string resource IDs
     * that exist.
     */
    public CashDeleteDialog(Context context, int titleId, int msgId) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mContext = context;
        init(titleId, msgId);
    }

    private void init(int titleId, int msgId) {
        this.setContentView(R.layout.cash_delete_dialog);
        ((TextView) findViewById(R.id.tv_title)).setText(titleId);
        ((TextView) findViewById(R.id.tv_content)).setText(msgId);
        ((TextView) findViewById(R.id.tv_ok_dialog)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_cancel_dialog)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.iv_popup_close)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.iv_popup_close:
            case R.id.tv_cancel_dialog:
                if (mListener != null)
                    mListener.onCancelFinish();
                this.dismiss();
                break;
            case R.id.tv_ok_dialog:
                if (mListener != null)
                    mListener.onApplyFinish();
                this.dismiss();
                break;
        }
    }

    /**
     * Both callbacks run before the dialog is dismissed.
     */
    public interface onItemClikListener {
        void onApplyFinish();
        void onCancelFinish();
    }
}
