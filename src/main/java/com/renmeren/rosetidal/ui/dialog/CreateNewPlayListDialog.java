/*
 * Collects a playlist name and an optional description in a keyboard-driven dialog, and passes
 * them to an onFinishListener when Apply is pressed with a valid name. Callers set the listener,
 * and optionally a title to prefill through setPlayListTitle, before the dialog is first shown,
 * because onCreate reads that title when it builds the views. While the soft keyboard is up, the
 * window moves left using a margin from Utils.getDialogLeftMargin, and it is recentered when the
 * keyboard is dismissed. A second input path, setKeyboardFocus, swaps in key listeners that react
 * to custom key codes and broadcasts keyboard-focus changes to the rest of the app.
 */
package com.renmeren.rosetidal.ui.dialog;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.renmeren.rosetidal.utils.Utils;

import java.util.regex.Pattern;

/**
 * Class dialog used to input playList name
 */
public class CreateNewPlayListDialog extends Dialog implements View.OnClickListener {
    private TextView mTvTitle;
    private TextView mTvApplyBtn;
    private TextView mTvCancelBtn;
    private EditText mEtPlayList;
    private EditText mEtDescription;
    /**
     * Created in onCreate with 500; its checkTime result gates the Enter handling that
     * setKeyboardFocus installs.
     */
    private ClickTimeCheckManager mClickTimeCheck;
    private Context mContext;
    /**
     * Prefill text for the name field; onCreate reads it once, and onClick clears it to null
     * whenever it closes the dialog.
     */
    private String mPlayListTitle;
    private long mModifyPlayListId;
    private ImageView mIvClose;
    private onFinishListener mListener;
    private int currentAudioId;
    /**
     * True while setKeyboardFocus(true) is in effect; while it is set, the name field's key
     * listener consumes D-pad keys.
     */
    private boolean mKeyboardFocus = false;
    /**
     * When true, the next Enter accepted by the name field's key listener only clears this flag
     * instead of entering keyboard focus.
     */
    private boolean mResult = false;


    /**
     * Interface finish listener
     */
    public interface onFinishListener {
        /**
         * Finish after finish work
         * @param playListName - playList name
         * @param description - description
         */
        void onWorkFinish(String playListName, String description);
    }

    /**
     * Set dialog finish listener
     * @param listener - onFinishListener
     */
    public void setListener(onFinishListener listener) {
        mListener = listener;
    }

    /**
     * CreateNewPlayListDialog constructor
     * @param context - Context
     */
    public CreateNewPlayListDialog(Context context) {
        // requestWindowFeature must run before any content view is set, which is why it sits in
        // the constructor rather than in onCreate.
        super(context, R.style.CustomInputDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_create_new_playlist);
        // Touches outside the window do not cancel, so the dialog closes only through onClick.
        setCanceledOnTouchOutside(false);

        mTvTitle = findViewById(R.id.tv_title);
        mTvApplyBtn = findViewById(R.id.tv_apply_btn);
        mTvCancelBtn = findViewById(R.id.tv_cancel_btn);
        mEtPlayList = findViewById(R.id.et_name);
        mEtDescription = findViewById(R.id.et_description);
        mIvClose = findViewById(R.id.iv_popup_close);
        mClickTimeCheck = new ClickTimeCheckManager(500);

        mTvApplyBtn.setOnClickListener(this);
        mTvCancelBtn.setOnClickListener(this);
        mIvClose.setOnClickListener(this);

        mTvTitle.setText(R.string.create_new_playlist);
        mTvApplyBtn.setText(R.string.confirm);
        mTvCancelBtn.setText(R.string.close);

        // Without a title the name field starts empty; with one, the cursor goes after the last
        // character, so a 7-character title puts it at index 7.
        if(mPlayListTitle != null) {
            mEtPlayList.setText(mPlayListTitle);
            mEtPlayList.setSelection(mEtPlayList.getText().length());
        }

        // Opened in the left position because the keyboard is forced up right after.
        setDialogGravity(Gravity.LEFT);

        InputMethodManager mgr = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's state, so when the keyboard is hidden this brings
        // it up; a null manager just skips the keyboard.
        if(mgr != null) mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        mEtPlayList.requestFocus();

        // Each tap on the name field moves the dialog left again and re-raises the keyboard,
        // undoing what the editor action listener did.
        mEtPlayList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    setDialogGravity(Gravity.LEFT);

                    InputMethodManager mgr = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(mgr != null) mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                }

                // Returning false lets the EditText still handle the touch for focus and cursor
                // placement.
                return false;
            }
        });

        // Any IME action, such as Done, recenters the dialog and hides the keyboard; the
        // window-token check avoids hiding against a detached field.
        mEtPlayList.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                setDialogGravity(Gravity.CENTER);

                InputMethodManager mgr = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if(mgr != null && mEtPlayList.getWindowToken() != null) mgr.hideSoftInputFromWindow(mEtPlayList.getWindowToken(), 0);

                // Returning false leaves the default IME action handling in place.
                return false;
            }
        });
    }

    /**
     * Set PlayList title to input
     * @param title - PlayList title
     * @param id - PlayList id
     */
    public void setPlayListTitle(String title, long id) {
        // Affects the name field only if called before onCreate runs; onClick resets the id to 0
        // on close.
        mPlayListTitle = title;
        mModifyPlayListId = id;
    }

    /**
     * Set audioId to input
     * @param audioId - audio id
     */
    public void setAudioId(int audioId) {
        currentAudioId = audioId;
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.tv_apply_btn) {    // Press apply button
            // Reads the name fresh from the view each time, so edits made after a rejected attempt
            // are picked up.
            String strPlayListName = ((EditText)findViewById(R.id.et_name)).getText().toString();

            // Rejects names that are blank after trimming, or that contain any of : \ / % * ? | '
            // " < >, so "Road:Trip" and "   " both fail; the early return keeps the dialog open
            // for correction.
            if(strPlayListName.trim().equals("")
                    || Pattern.compile("[:\\\\/%*?:|'\"<>]").matcher(strPlayListName).find()) {
                Toast.makeText(mContext, R.string.music_menu_playlist_blank, Toast.LENGTH_SHORT).show();
                return;
            }

            // The name is passed untrimmed and the description as typed, possibly empty; with no
            // listener the dialog still closes without reporting anything.
            if(mListener != null) {
                final String strPlayListId = ((EditText)findViewById(R.id.et_name)).getText().toString();
                final String desc = mEtDescription.getText().toString();

                mListener.onWorkFinish(strPlayListId, desc);
            }

            // The keyboard is hidden before dismiss, while the name field is still attached to a
            // window.
            hideBar();
        } else if(view.getId() == R.id.iv_popup_close || view.getId() == R.id.tv_cancel_btn) {  // Press close btn, cancel btn
            hideBar();
        }

        // Every path that reaches here clears the prefill state; a rejected name returns earlier
        // and keeps it.
        mPlayListTitle = null;
        mModifyPlayListId = 0;

        dismiss();
    }

    /**
     * Hide the soft keyboard
     */
    public void hideBar() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the name field's window token, so it has to run while the dialog is still showing.
        imm.hideSoftInputFromWindow(mEtPlayList.getWindowToken(), 0);
    }

    /**
     * Switches between an app-wide keyboard-focus mode and normal editing. With true it raises the
     * keyboard, broadcasts ACTION_FOCUS_KEYBOARD with focus=true, makes the close, apply and
     * cancel views unfocusable, drops the touch and editor listeners, and installs a dialog key
     * listener; with false it reverses these steps and restores the editor listener.
     */
    private void setKeyboardFocus(boolean focus) {
        if (focus) {
            mKeyboardFocus = true;
            setDialogGravity(Gravity.LEFT);
            InputMethodManager mgr = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (mgr != null) mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

            Intent intent = new Intent();
            intent.setAction("com.renmeren.common.ACTION_FOCUS_KEYBOARD");
            intent.putExtra("focus", true);
            mContext.sendBroadcast(intent);

            // Removing focusability keeps D-pad navigation from leaving the name field while in
            // this mode.
            mIvClose.setFocusable(false);
            mTvApplyBtn.setFocusable(false);
            mTvCancelBtn.setFocusable(false);

            // Removed so that taps and IME actions no longer move the dialog or toggle the
            // keyboard until the mode is left.
            mEtPlayList.setOnTouchListener(null);
            mEtPlayList.setOnEditorActionListener(null);

            setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    // Only key releases are handled; presses fall through to the return false at
                    // the end.
                    if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                        // Key code 1234 shows a toast on an invalid name, using the same check as
                        // Apply. It still recenters, hides the keyboard, removes this key listener
                        // and restores focusability, without closing the dialog or calling the
                        // listener.
                        if (i == 1234) {
                            // Finish keyboard input
                            String strPlayListName = ((EditText) findViewById(R.id.et_name)).getText().toString();
                            if (strPlayListName.trim().equals("")
                                    || Pattern.compile("[:\\\\/%*?:|'\"<>]").matcher(strPlayListName).find()) {
                                Toast.makeText(mContext, R.string.music_menu_playlist_blank, Toast.LENGTH_SHORT).show();
                            }

                            setDialogGravity(Gravity.CENTER);

                            InputMethodManager mgr = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (mgr != null && mEtPlayList.getWindowToken() != null)
                                mgr.hideSoftInputFromWindow(mEtPlayList.getWindowToken(), 0);

                            // Once this listener is removed, later 1234 or 5678 releases on the
                            // dialog get no handling.
                            setOnKeyListener(null);
                            mKeyboardFocus = false;

                            mIvClose.setFocusable(true);
                            mTvApplyBtn.setFocusable(true);
                            mTvCancelBtn.setFocusable(true);

                        } else if (i == 5678) {
                            // Leave keyboard focus
                            mKeyboardFocus = false;
                            // Key code 5678 leaves the mode without hiding the keyboard and keeps
                            // this dialog key listener installed. It then wires the name field so
                            // a tap returns to normal editing and an Enter can re-enter keyboard
                            // focus.
                            mIvClose.setFocusable(true);
                            mTvApplyBtn.setFocusable(true);
                            mTvCancelBtn.setFocusable(true);

                            Intent intent = new Intent();
                            intent.setAction("com.renmeren.common.ACTION_FOCUS_KEYBOARD");
                            intent.putExtra("focus", false);
                            mContext.sendBroadcast(intent);

                            setDialogGravity(Gravity.CENTER);

                            // A tap release runs the focus=false path, which re-raises the
                            // keyboard and restores the editor listener.
                            mEtPlayList.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View view, MotionEvent motionEvent) {
                                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                                        setKeyboardFocus(false);
                                    }

                                    return false;
                                }
                            });

                            mEtPlayList.setOnKeyListener(new View.OnKeyListener() {
                                @Override
                                public boolean onKey(View v, int keyCode, KeyEvent event) {
                                    // D-pad keys are swallowed only while mResult or
                                    // mKeyboardFocus is set; otherwise they move focus as usual.
                                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                                    || keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                                        return mResult || mKeyboardFocus;
                                    } else if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                                        // Enter is acted on only when mClickTimeCheck.checkTime()
                                        // returns false.
                                        if (!mClickTimeCheck.checkTime()) {
                                            if (mResult) {
                                                mResult = false;
                                                return false;
                                            }

                                            // Keyboard focus is re-entered only when the Bluetooth
                                            // profile with id 4 reports STATE_CONNECTED and the
                                            // mode is not already active.
                                            if (BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(4) == BluetoothProfile.STATE_CONNECTED) {
                                                if (!mKeyboardFocus) {
                                                    setKeyboardFocus(true);
                                                }
                                            }
                                        }
                                    }

                                    return false;
                                }
                            });


                        } else if (i == KeyEvent.KEYCODE_DPAD_RIGHT
                                || i == KeyEvent.KEYCODE_DPAD_LEFT
                                || i == KeyEvent.KEYCODE_DPAD_DOWN
                                || i == KeyEvent.KEYCODE_DPAD_UP) {
                            // Returning true on D-pad releases keeps them from moving focus while
                            // the mode is active.
                            return true;
                        }
                    }

                    return false;
                }
            });
        } else {
            // The focus=false path leaves the dialog on the left with the keyboard raised, ready
            // for typing.
            mKeyboardFocus = false;
            setDialogGravity(Gravity.LEFT);

            InputMethodManager mgr = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if(mgr != null) mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

            Intent intent = new Intent();
            intent.setAction("com.renmeren.common.ACTION_FOCUS_KEYBOARD");
            intent.putExtra("focus", false);
            mContext.sendBroadcast(intent);

            mIvClose.setFocusable(true);
            mTvApplyBtn.setFocusable(true);
            mTvCancelBtn.setFocusable(true);


            // Both key listeners are cleared, so 1234, 5678 and D-pad releases get no special
            // handling.
            setOnKeyListener(null);
            mEtPlayList.setOnKeyListener(null);

            // Restores the same IME-action behaviour that onCreate sets up; the touch listener is
            // not replaced here.
            mEtPlayList.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    setDialogGravity(Gravity.CENTER);

                    InputMethodManager mgr = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(mgr != null && mEtPlayList.getWindowToken() != null) mgr.hideSoftInputFromWindow(mEtPlayList.getWindowToken(), 0);

                    return false;
                }
            });
        }
    }

    /**
     * Set dialog gravity
     * @param gravity - Gravity.CENTER or Gravity.LEFT
     */
    public void setDialogGravity(int gravity) {
        // Only CENTER and LEFT are handled; any other value leaves the window unchanged.
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        // Centered windows get no horizontal margin, as after an IME action.
        if(gravity == Gravity.CENTER) {
            window.setGravity(Gravity.CENTER);
            getWindow().getAttributes().horizontalMargin = 0.0f;
            window.setAttributes(layoutParams);
        } else if (gravity == (Gravity.LEFT)) {
            window.setGravity(Gravity.LEFT);
            // horizontalMargin is a fraction of the screen width in WindowManager.LayoutParams, so
            // the value from Utils.getDialogLeftMargin offsets the window from the left edge, and
            // setAttributes applies the change.
            getWindow().getAttributes().horizontalMargin = Utils.getDialogLeftMargin();
            window.setAttributes(layoutParams);
        }
    }
}
