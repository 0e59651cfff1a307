/*
 * Login dialog that collects a user name and password and hands both to a
 * LoginAPI.onFinishListener when Apply is pressed with neither field empty. Focus handling
 * switches between two modes through setKeyboardFocus: normal mode, set in init, where editor
 * actions recenter the window and hide the keyboard, and keyboard-focus mode, entered by Enter in
 * a field while a Bluetooth input device is connected, where the other controls lose focus and
 * arrow keys are swallowed until key code 1234 is released. A receiver registered in onStart and
 * removed in onStop closes the dialog on the session-info broadcast.
 */
package com.renmeren.rosetidal.ui.view;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.common.ClickTimeCheckManager;
import com.renmeren.rosetidal.network.LoginAPI;
import com.renmeren.rosetidal.utils.Utils;

public class LogInDialog extends BaseDialog implements View.OnClickListener {
    private static final String LOG_TAG = LogInDialog.class.getSimpleName();

    public enum Type {
        LOGIN
    }

    /**
     * Separate from BaseDialog's mContext: holds the constructor argument, or what setContext
     * sets, and serves resources, the receiver, broadcasts and the input method service.
     */
    private Context mContext;
    private Type mType;
    private LoginAPI.onFinishListener mListener;
    private TextView mTvTitle;
    private ImageView mIvClose;
    private TextView mTvApplyBtn, mTvCancelBtn;
    private EditText mEtName, mEtPassword;
    private ClickTimeCheckManager mClickTimeCheck;
    /**
     * True only while in keyboard-focus mode; arrow keys in the fields are consumed and Enter will
     * not enter the mode again.
     */
    private boolean mKeyboardFocus = false;

    private TextView mTvWebdav;
    private String mline1, mline2;
    private String mHeadMsg;
    private String mNetworkFolderTitle, mRadioAddTitle, mRadioEditTitle;
    private boolean mIsPublic, mCheckBox = false, mCheckboxValue = false;

    private Toast mToast;

    private final int EDIT_PASSWORD = 1, EDIT_WIFI = 2;
    private final int INPUT_ID = 1, INPUT_PW = 2;
    private int mtype = -1, mPW = -1, mStatus = -1, mfirstStatus = -1;

    /**
     * Set when keyboard-focus mode ends through key 1234; while it stays set, arrow keys in the
     * fields are swallowed, and the next accepted Enter only clears it instead of re-entering
     * keyboard-focus mode.
     */
    private boolean mResult = false;

    public LogInDialog(Context context, Type type) {
        super(context, R.style.CustomInputDialog);
        // Has to run before setContentView, which is why init is called after it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.mContext = context;
        mType = type;

        // init depends on mType already being set, because initDialogType switches on it.
        init();
    }

    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered on every start and unregistered on every stop, so registrations stay paired
        // across repeated shows.
        registerReceiver();
    }

    private void init() {
        setContentView(R.layout.dialog_login);
        setCanceledOnTouchOutside(false);

        mTvTitle = findViewById(R.id.tv_title);
        mIvClose =  findViewById(R.id.iv_popup_close);

        mEtName = findViewById(R.id.edit_name_edittext);
        mEtPassword = findViewById(R.id.edit_password_edittext);

        mTvApplyBtn = findViewById(R.id.tv_apply_btn);
        mTvCancelBtn = findViewById(R.id.tv_cancel_btn);

        // Both fields' Enter handling goes ahead only while checkTime() returns false; 500 is the
        // value handed to the checker.
        mClickTimeCheck = new ClickTimeCheckManager(500);

        mIvClose.setOnClickListener(this);
        mTvApplyBtn.setOnClickListener(this);
        mTvCancelBtn.setOnClickListener(this);

        // Starts in normal mode; this call also clears both fields' key listeners, so the key
        // listeners below must be set after it.
        setKeyboardFocus(false, 0);

        mEtName.requestFocus();
        // The password variation alone is not a full input type; combined with TYPE_CLASS_TEXT it
        // masks the typed characters.
        mEtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);

        mEtName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // MotionEvent.ACTION_UP and KeyEvent.ACTION_UP are both 1, so this matches the
                // finger lifting.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    // Tapping reruns normal-mode setup, which also removes both fields' key
                    // listeners.
                    setKeyboardFocus(false, INPUT_ID);
                }
                // Returning false lets the EditText still handle the touch and place its cursor.
                return false;
            }
        });

        mEtPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    setKeyboardFocus(false, INPUT_PW);
                }
                return false;
            }
        });

        mEtName.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Arrow keys are consumed in keyboard-focus mode or while mResult is set, so focus
                // cannot move off the field; otherwise they navigate as usual.
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                        || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (mResult || mKeyboardFocus) {
                        return true;
                    } else {
                        return false;
                    }
                }

                if (event.getAction() == KeyEvent.ACTION_UP) {
                    // Only the release of Enter counts, and only when the click check lets it
                    // through.
                    if (keyCode == KeyEvent.KEYCODE_ENTER && !mClickTimeCheck.checkTime()) {

                        // The first accepted Enter after leaving keyboard-focus mode just clears
                        // the flag.
                        if (mResult) {
                            mResult = false;
                            return false;
                        }

                        // profile 4: Bluetooth input device (keyboard)
                        if (BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(4) == BluetoothProfile.STATE_CONNECTED && !mKeyboardFocus) {
                            // With a Bluetooth input device connected, Enter switches to
                            // keyboard-focus mode with the name field as target.
                            setKeyboardFocus(true, INPUT_ID);
                        }
                    }
                }

                return false;
            }
        });

        // Same handling as the name field, except keyboard-focus mode targets the password field,
        // which leaves the password field focusable.
        mEtPassword.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                        || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (mResult || mKeyboardFocus) {
                        return true;
                    } else {
                        return false;
                    }
                }

                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER && !mClickTimeCheck.checkTime()) {

                        if (mResult) {
                            mResult = false;
                            return false;
                        }

                        // profile 4: Bluetooth input device (keyboard)
                        if (BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(4) == BluetoothProfile.STATE_CONNECTED && !mKeyboardFocus) {
                            setKeyboardFocus(true, INPUT_PW);
                        }
                    }
                }

                return false;
            }
        });

        initDialogType();
    }

    private void initDialogType() {
        // LOGIN is the only type; the string array must hold at least two entries, or indexing
        // throws.
        switch (mType) {
            case LOGIN:
                mTvTitle.setText(R.string.tidal_login_title);
                String[] arr = mContext.getResources().getStringArray(R.array.tidal_login);
                mEtName.setHint(arr[0]);
                mEtPassword.setHint(arr[1]);
                break;
        }
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("tidalPlay_set_session_info");
        // onStop unregisters through the same mContext field, so setContext must not swap it while
        // the dialog is shown.
        mContext.registerReceiver(mIntentReceiver, intentFilter);

    }

    private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Null checks cover a null intent or action before the comparison.
            if (intent != null && intent.getAction() != null) {
                if (intent.getAction().equals("tidalPlay_set_session_info")) {
                    // The keyboard is hidden first, while the password field still has a window
                    // token to hide it with.
                    keyboardHide();
                    dismiss();
                }
            }
        }
    };

    public void setOnFinishListener(LoginAPI.onFinishListener listener) {
        mListener = listener;
    }

    @Override
    public void onStop() {
        super.onStop();
        mContext.unregisterReceiver(mIntentReceiver);
    }

    @Override
    public void onClick(View v) {
        // Close icon and Cancel both hide the keyboard and dismiss without calling the listener.
        if (v.getId() == R.id.iv_popup_close || v.getId() == R.id.tv_cancel_btn) {
            keyboardHide();
            dismiss();
        } else if (v.getId() == R.id.tv_apply_btn) {
            // The password is checked before the name, so with both empty only the password toast
            // shows; whitespace-only input passes both checks.
            if ("".equals(mEtPassword.getText().toString())) {
                Utils.showToast(mContext, R.string.file_password_empty);
                return;
            }
            if ("".equals(mEtName.getText().toString())) {
                Utils.showToast(mContext, R.string.file_username_empty);
                return;
            }

            if (mType.equals(Type.LOGIN)) {
                keyboardHide();
                // Called without a null check, so setOnFinishListener must be used before Apply
                // can be pressed.
                mListener.onLoginDialogFinish(mEtName.getText().toString(), mEtPassword.getText().toString());
            }
            dismiss();
        }
    }

    /**
     * Only CENTER and LEFT are handled; any other gravity leaves the window as it is.
     */
    public void setDialogGravity(int gravity) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        if (gravity == Gravity.CENTER) {
            window.setGravity(Gravity.CENTER);
            // params was read from getAttributes(), so the margin written here is included when
            // setAttributes applies it.
            getWindow().getAttributes().horizontalMargin = 0;
            window.setAttributes(params);
        } else if (gravity == Gravity.LEFT) {
            window.setGravity(Gravity.LEFT);
            getWindow().getAttributes().horizontalMargin = Utils.getDialogLeftMargin();
            window.setAttributes(params);
        }
    }

    private void keyboardHide() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Without a window token, as when the dialog is not attached, nothing is hidden.
            if (mEtPassword.getWindowToken() != null)
                imm.hideSoftInputFromWindow(mEtPassword.getWindowToken(), 0);
        }
    }

    /**
     * true enters keyboard-focus mode with type naming the target field (INPUT_ID or INPUT_PW);
     * false returns to normal mode, where type goes unused.
     */
    private void setKeyboardFocus(boolean focus, int type) {
        if (focus) {
            mKeyboardFocus = true;
            setDialogGravity(Gravity.LEFT);
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // toggleSoftInput flips the keyboard's current state, so the result depends on
                // whether it was already showing.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
            // Tells other components that keyboard focus is on, through the "focus" extra.
            Intent intent = new Intent();
            intent.setAction("com.renmeren.common.ACTION_FOCUS_KEYBOARD");
            intent.putExtra("focus", true);
            mContext.sendBroadcast(intent);
            // The buttons and close icon lose focus so D-pad keys cannot move onto them while
            // typing.
            mTvApplyBtn.setFocusable(false);
            mTvCancelBtn.setFocusable(false);
            mIvClose.setFocusable(false);
            if (type == INPUT_ID) {
                // With the name field as target the password field is also made unfocusable,
                // leaving the name field as the only focus target.
                mEtPassword.setFocusable(false);
            }

            // Touch and editor-action listeners are removed in this mode, and the 1234 exit branch
            // does not reinstall them.
            mEtName.setOnTouchListener(null);
            mEtName.setOnEditorActionListener(null);
            mEtPassword.setOnTouchListener(null);
            mEtPassword.setOnEditorActionListener(null);

            // Dialog-level key listener that holds the mode until key code 1234 is released and
            // swallows arrow keys meanwhile.
            setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        // Exit: recenter, hide the keyboard, drop this listener, set mResult, then
                        // restore focusability; the password field gets focus back only if it was
                        // taken away (INPUT_ID).
                        if (keyCode == 1234) {
                            setDialogGravity(Gravity.CENTER);
                            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                if (mEtName.getWindowToken() != null)
                                    imm.hideSoftInputFromWindow(mEtName.getWindowToken(), 0);
                            }
                            setOnKeyListener(null);
                            mResult = true;
                            mKeyboardFocus = false;
                            mTvApplyBtn.setFocusable(true);
                            mTvCancelBtn.setFocusable(true);
                            mIvClose.setFocusable(true);
                            if (type == INPUT_ID) {
                                mEtPassword.setFocusableInTouchMode(true);
                                mEtPassword.setFocusable(true);
                            }

                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                                || keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                            return true;
                        }
                    }
                    return false;
                }
            });

        } else {
            // Normal mode still keeps the window at LEFT; the keyboard is toggled, focus=false is
            // broadcast and the controls are focusable again.
            mKeyboardFocus = false;
            setDialogGravity(Gravity.LEFT);
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
            Intent intent = new Intent();
            intent.setAction("com.renmeren.common.ACTION_FOCUS_KEYBOARD");
            intent.putExtra("focus", false);
            mContext.sendBroadcast(intent);
            mTvApplyBtn.setFocusable(true);
            mTvCancelBtn.setFocusable(true);
            mIvClose.setFocusable(true);

            // Clears the dialog and both field key listeners; init sets the field listeners again
            // right after its own call.
            setOnKeyListener(null);
            mEtName.setOnKeyListener(null);
            mEtPassword.setOnKeyListener(null);

            mEtName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // With mHeadMsg null, the editor action recenters the window and hides the
                    // keyboard; when it holds text containing one of the three titles, the
                    // keyboard is shown instead.
                    if (mHeadMsg == null || (!mHeadMsg.contains(mNetworkFolderTitle)
                            && !mHeadMsg.contains(mRadioAddTitle) && !mHeadMsg.contains(mRadioEditTitle))) {
                        // Unlike setDialogGravity, this leaves horizontalMargin at the value the
                        // LEFT setting wrote.
                        getWindow().setGravity(Gravity.CENTER);
                        if (imm != null) {
                            if (mEtName.getWindowToken() != null)
                                imm.hideSoftInputFromWindow(mEtName.getWindowToken(), 0);
                        }
                    } else {
                        if (imm != null) {
                            imm.showSoftInput(mEtName, InputMethodManager.SHOW_FORCED);
                        }
                    }
                    // Returning false lets the default handling of the editor action still run.
                    return false;
                }
            });

            mEtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // profile 4: Bluetooth input device (keyboard)
                    if (BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(4) == BluetoothProfile.STATE_CONNECTED && mKeyboardFocus) {
                        mEtPassword.clearFocus();
                    } else {
                        setDialogGravity(Gravity.CENTER);
                        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            if (mEtPassword.getWindowToken() != null)
                                imm.hideSoftInputFromWindow(mEtPassword.getWindowToken(), 0);
                        }
                    }
                    return false;
                }
            });
        }
    }
}
