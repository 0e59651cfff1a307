/*
 * Lets the user choose between automatic and manual IP setting and reports the choice through
 * onFinishListener. The constructor builds the views at once, reading the saved mode and, in
 * manual mode, the saved IP from SharedPrefManager to preset the controls. setIpMode keeps the
 * radio selection, the manual-entry sub menu, the window position and the keyboard in step.
 * onClick checks a manual address before passing it on, and the dialog writes nothing back to
 * preferences itself.
 */
package com.renmeren.rosetidal.ui.dialog;

import android.content.Context;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.common.SharedPrefManager;
import com.renmeren.rosetidal.ui.view.BaseDialog;
import com.renmeren.rosetidal.utils.Utils;

/**
 * Class dialog used to choose automatic or manual tidal ip setting
 */
public class IpSettingDialog extends BaseDialog implements View.OnClickListener {
    private RadioButton mRbIpAutomatic;
    private RadioButton mRbIpMenual;
    private EditText mEtIpMenual;
    /**
     * Mirrors the current radio choice; onClick reads it to decide which listener method to call.
     */
    private boolean mIsAutomatic;
    private Context mContext;
    private onFinishListener mListener;
    private RelativeLayout mRlSubMenu;

    /**
     * Interface used to finish listener
     */
    public interface onFinishListener {
        /**
         * Finish event automatic event
         */
        void onAutomatic();

        /**
         * Finish event menual event
         * @param ip - ip address
         */
        void onMenual(String ip);
    }

    /**
     * Set finish listener
     * @param listener - onFinishListener
     */
    public void setListener(onFinishListener listener) {
        mListener = listener;
    }

    /**
     * IpSettingDialog constructor
     * @param context - Context
     */
    public IpSettingDialog(Context context) {
        super(context, R.style.CustomInputDialog);
        // Called before init sets the content view, because window features must be requested
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = context;
        init();
    }

    /**
     * Set context
     * @param context - Context
     */
    public void setContext(Context context){
        // Replaces the context used afterwards for the input method service and toasts; the saved
        // preferences were already read with the constructor's context.
        mContext = context;
    }

    private void init() {
        setContentView(R.layout.dialog_ip_set);
        // Outside touches do not cancel; only close, cancel or a successful apply dismiss the
        // dialog.
        setCanceledOnTouchOutside(false);

        ((TextView) findViewById(R.id.tv_title)).setText(R.string.tidal_ip_set);

        mRlSubMenu = findViewById(R.id.rl_sub_menu);
        mEtIpMenual = findViewById(R.id.et_ip_menual);
        mRbIpAutomatic = findViewById(R.id.rb_ip_automatic);
        mRbIpMenual = findViewById(R.id.rb_ip_menual);

        // Load saved ip mode
        mIsAutomatic = SharedPrefManager.getTidalIpAutomatic(mContext);

        // The saved IP is shown only in manual mode, so switching to manual from a saved automatic
        // setting starts with an empty field.
        if (!mIsAutomatic && SharedPrefManager.getTidalIp(mContext) != null) {
            mEtIpMenual.setText(SharedPrefManager.getTidalIp(mContext));
        }

        // Applied during construction, so in manual mode the field already has focus and the
        // window sits on the left when shown.
        setIpMode(mIsAutomatic);

        // Tapping the field moves the dialog left and raises the keyboard; returning false keeps
        // the EditText's own touch handling.
        mEtIpMenual.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    setDialogGravity(Gravity.LEFT);

                    InputMethodManager mgr = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (mgr != null) mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
                return false;
            }
        });

        // An IME action recenters the dialog and hides the keyboard without submitting anything.
        mEtIpMenual.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                setDialogGravity(Gravity.CENTER);

                InputMethodManager mgr = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (mgr != null && mEtIpMenual.getWindowToken() != null)
                    mgr.hideSoftInputFromWindow(mEtIpMenual.getWindowToken(), 0);

                return false;
            }
        });

        findViewById(R.id.ll_ip_automatic).setOnClickListener(this);
        findViewById(R.id.ll_ip_menual).setOnClickListener(this);
        findViewById(R.id.tv_apply_btn).setOnClickListener(this);
        findViewById(R.id.tv_cancel_btn).setOnClickListener(this);
        findViewById(R.id.iv_popup_close).setOnClickListener(this);
    }

    /**
     * Set automatic mode
     * @param isAutomatic - automatic mode flag
     */
    private void setIpMode(boolean isAutomatic) {

        // Set radio button
        mIsAutomatic = isAutomatic;
        // setSelected, not setChecked, drives the radio buttons here, and exactly one of the two
        // is selected at a time.
        mRbIpAutomatic.setSelected(isAutomatic);
        mRbIpMenual.setSelected(!isAutomatic);

        // Show or Hide submenu
        mRlSubMenu.setVisibility(isAutomatic ? View.GONE : View.VISIBLE);

        // Automatic mode centers the window and hides the keyboard, while manual mode moves it
        // left, toggles the keyboard up and focuses the IP field.
        if (mIsAutomatic) {
            setDialogGravity(Gravity.CENTER);

            InputMethodManager mgr = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (mgr != null) mgr.hideSoftInputFromWindow(mEtIpMenual.getWindowToken(), 0);
        } else {
            setDialogGravity(Gravity.LEFT);

            InputMethodManager mgr = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (mgr != null) mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

            mEtIpMenual.requestFocus();
        }
    }

    /**
     * Hides the keyboard first, while the IP field still has a window token, then dismisses.
     */
    private void hidePopup() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEtIpMenual.getWindowToken(), 0);
        dismiss();
    }

    /**
     * CENTER clears the horizontal margin, LEFT applies Utils.getDialogLeftMargin as a fraction of
     * the screen width, and any other value does nothing.
     */
    private void setDialogGravity(int gravity) {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        if (gravity == Gravity.CENTER) {
            window.setGravity(Gravity.CENTER);
            getWindow().getAttributes().horizontalMargin = 0.0f;
            window.setAttributes(layoutParams);
        } else if (gravity == (Gravity.LEFT)) {
            window.setGravity(Gravity.LEFT);
            getWindow().getAttributes().horizontalMargin = Utils.getDialogLeftMargin();
            window.setAttributes(layoutParams);
        }
    }


    @Override
    public void onClick(View view) {

        // Select automatic mode
        if (view.getId() == R.id.ll_ip_automatic) {
            setIpMode(true);
        }
        // Select manual mode
        else if (view.getId() == R.id.ll_ip_menual) {
            setIpMode(false);
        }
        // Press confirm button
        else if (view.getId() == R.id.tv_apply_btn) {
            // With no listener, Apply does nothing and the dialog stays open.
            if (mListener != null) {

                // Set automatic preference
                if (mIsAutomatic) {
                    mListener.onAutomatic();
                    hidePopup();
                }
                // Set menual preference
                else  {
                    // Invalid ip message
                    if (mEtIpMenual.getText() == null || mEtIpMenual.getText().toString().length() == 0) {
                        // Empty input and a malformed address show the same toast and keep the
                        // dialog open; input such as "abc" fails the pattern below.
                        Utils.showToast(mContext, R.string.tidal_ip_input_address);
                    }
                    else {
                        // Valid ip: four dot-separated numbers of 0 to 255
                        if (Patterns.IP_ADDRESS.matcher(mEtIpMenual.getText().toString()).matches()) {
                            // The text is passed exactly as typed once it matches the pattern, and
                            // the dialog closes only on that success.
                            mListener.onMenual(mEtIpMenual.getText().toString());
                            hidePopup();
                        }
                        // Invalid ip message
                        else {
                            Utils.showToast(mContext, R.string.tidal_ip_input_address);
                        }
                    }
                }

            }

        }
        // Press close or cancel button
        else if (view.getId() == R.id.iv_popup_close || view.getId() == R.id.tv_cancel_btn) {
            // Cancel and close report nothing to the listener.
            hidePopup();
        }

    }
}
