/*
 * Asks whether to use the cache and reports the answer as a boolean: OK gives true, close or
 * cancel gives false, and the dialog then dismisses. The view is built in the constructor.
 * setListener must be called before any button press, because the listener is called without a
 * null check.
 */
package com.renmeren.rosetidal.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.ui.view.BaseDialog;

public class CreateCacheDialog extends BaseDialog implements View.OnClickListener {
    private Context mContext;
    private onItemClikListener mListener;

    public void setListener(onItemClikListener listener) {
        this.mListener = listener;
    }

    public CreateCacheDialog(Context context) {
        super(context, R.style.CustomDialogTheme);
        this.mContext = context;
        init();
    }

    private void init() {
        setContentView(R.layout.cache_create_dialog);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.tidal_use_on_off);

        findViewById(R.id.tv_ok_dialog).setOnClickListener(this);
        findViewById(R.id.tv_cancel_dialog).setOnClickListener(this);
        findViewById(R.id.iv_popup_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_ok_dialog) {
            mListener.onUseCache(true);
            dismiss();
        } else if (v.getId() == R.id.iv_popup_close || v.getId() == R.id.tv_cancel_dialog) {
            mListener.onUseCache(false);
            dismiss();
        }
    }

    public interface onItemClikListener {
        /**
         * isAnwser is true only for the OK button.
         */
        void onUseCache(boolean isAnwser);
    }
}
