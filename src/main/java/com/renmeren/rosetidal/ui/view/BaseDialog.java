/*
 * Dialog base that forwards key presses to other components as broadcasts and closes itself once
 * its window loses focus. F10 and F11 are broadcast on key down and every other key on key up, so
 * each press is sent once, with the key code in the "Value" extra.
 */
package com.renmeren.rosetidal.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

public class BaseDialog extends Dialog {
    protected Context mContext;

    public BaseDialog(Context context) {
        super(context);
        // Stores the dialog's own context rather than the argument; every broadcast goes through
        // it.
        mContext = getContext();
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = getContext();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mContext != null) {
            if (keyCode != KeyEvent.KEYCODE_F10 && keyCode != KeyEvent.KEYCODE_F11) {
                Intent intent = new Intent("com.renmeren.common.ACTION_ROSE_KEY_CODE");
                intent.putExtra("Value", keyCode);
                mContext.sendBroadcast(intent);
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mContext != null) {
            if (keyCode == KeyEvent.KEYCODE_F10 || keyCode == KeyEvent.KEYCODE_F11) {
                Intent intent = new Intent("com.renmeren.common.ACTION_ROSE_KEY_CODE");
                intent.putExtra("Value", keyCode);
                mContext.sendBroadcast(intent);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Losing focus to another window, such as a second dialog, dismisses this one before the
        // default handling runs.
        if (!hasFocus) {
            dismiss();
        }
        super.onWindowFocusChanged(hasFocus);
    }
}
