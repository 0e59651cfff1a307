/*
 * Shows a yes/no dialog asking whether to use the cache. Confirm reports onUseCash(true), and
 * cancel or the close icon reports onUseCash(false). The dialog dismisses itself after reporting.
 */
package com.renmeren.rosetidal.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.ui.view.BaseDialog;

public class CreateCashDialog extends BaseDialog implements android.view.View.OnClickListener {
    /**
     * setListener must be called before the user taps any button, because onClick calls the
     * listener directly.
     */
    private onItemClikListener mListener;
    private Context mContext;

    public void setListener(onItemClikListener listener) {
        this.mListener = listener;
    }

    public CreateCashDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mContext = context;
        init();
    }

    private void init() {
        // The layout and title are fixed here, unlike CashDeleteDialog, which takes its text as
        // resource IDs.
        this.setContentView(R.layout.cash_create_dialog);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.tidal_use_on_off);
        ((TextView) findViewById(R.id.tv_ok_dialog)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_cancel_dialog)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.iv_popup_close)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_popup_close:
            case R.id.tv_cancel_dialog:
                mListener.onUseCash(false);
                this.dismiss();
                break;
            case R.id.tv_ok_dialog:
                mListener.onUseCash(true);
                this.dismiss();
                break;
        }
    }

    /**
     * The single callback carries the choice as a boolean: true for confirm, false for cancel or
     * close.
     */
    public interface onItemClikListener {
        void onUseCash(boolean isUse);
    }
}
