/*
 * Lets the user enter a cache limit in gigabytes, shows the free space on the volume that holds
 * the cache directory, and saves the limit through SharedPrefManager only if it fits in that
 * space. If the limit is smaller than what the cache folder already holds, this dialog closes and
 * a CashDeleteDialog asks for confirmation. Confirming starts CashFileCheckService in remove-all
 * mode and then applies the limit. The window shifts left while the soft keyboard is up and
 * returns to centre after an editor action.
 */
package com.renmeren.rosetidal.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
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

import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.common.SharedPrefManager;
import com.renmeren.rosetidal.service.CashFileCheckService;
import com.renmeren.rosetidal.utils.Utils;

import java.io.File;

public class CashSizeSetDialog extends Dialog implements View.OnClickListener {
    private Context mContext;

    private onFinishListener mListener;
    private TextView mTvTitle;
    private TextView mTvApplyBtn;
    private TextView mTvCancelBtn;
    private ImageView mIvClose;
    private EditText mEtCashSetSize;

    /**
     * Free bytes on the cache volume, or 0 when the cache directory is missing. It is captured
     * once in onCreate and reused when the limit is applied.
     */
    private long mFreeSize;

    public CashSizeSetDialog(@NonNull Context context) {
        super(context, R.style.CustomInputDialog);
        // Must precede setContentView in onCreate, or the window feature cannot be requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = context;
    }

    public void setListener(onFinishListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cash_size_set);
        setCanceledOnTouchOutside(false);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvApplyBtn = (TextView) findViewById(R.id.tv_apply_btn);
        mTvCancelBtn = (TextView) findViewById(R.id.tv_cancel_btn);
        mEtCashSetSize = (EditText) findViewById(R.id.et_cash_set_size);
        mIvClose = (ImageView) findViewById(R.id.iv_popup_close);

        mTvApplyBtn.setOnClickListener(this);
        mTvCancelBtn.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
        mTvTitle.setText(R.string.popup_title_cash_set);
        mTvApplyBtn.setText(R.string.confirm);
        mTvCancelBtn.setText(R.string.close);

        // The free-space text is filled before the keyboard opens and the window is shifted left.
        setCashCapacitySize();
        setDialogGravity(Gravity.LEFT);
        InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        mEtCashSetSize.requestFocus();
        // Returning false leaves the EditText's own touch handling (focus, cursor) in place after
        // the window is shifted and the keyboard reopened.
        mEtCashSetSize.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    setDialogGravity(Gravity.LEFT);
                    InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null)
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
                return false;
            }
        });

        mEtCashSetSize.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action centres the window and hides the keyboard. Returning false
                // lets the default action handling still run.
                setDialogGravity(Gravity.CENTER);
                InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm != null) {
                    if(mEtCashSetSize.getWindowToken() != null)
                        imm.hideSoftInputFromWindow(mEtCashSetSize.getWindowToken(), 0);
                }
                return false;
            }
        });
    }

    @SuppressLint("StringFormatInvalid")
    private void setCashCapacitySize() {
        File file = new File(SharedPrefManager.getCashPath(mContext));

        if(file.exists()) {
            // getFreeSpace reports unallocated bytes on the partition holding the directory, not
            // the directory's size.
            mFreeSize = file.getFreeSpace();
        } else {
            mFreeSize = 0;
        }

        TextView tv = (TextView) findViewById(R.id.tv_cash_capacity_size);
        String size = Utils.getFileSize(mFreeSize, "#,##0", true);
        // The free space is formatted with a unit and inserted into the cash_size_set template.
        tv.setText(String.format(mContext.getString(R.string.cash_size_set), size));
    }

    /**
     * Applies cashSize in bytes only if it fits in freeSize. freeSize is reduced to the whole
     * number shown by Utils.getFileSize and converted back to bytes by the unit it is shown in.
     */
    private void chaneCashSize(long freeSize, long cashSize) {
        String onlyNum = Utils.getFileSize(freeSize, "#,##0", false);
        String parseDouble = null;
        long gigaByte = 0;

        // The grouping separators that the "#,##0" pattern can produce are removed, so
        // Integer.valueOf gets a plain integer.
        parseDouble = onlyNum.replace(",", "").replace(".", "");

        // The number is in the unit Utils.getFileSize picked for freeSize: B, KB, MB or GB, with
        // TB and larger shown in GB.
        int baseNum = (int) (Math.log10(freeSize) / Math.log10(1024));
        if (baseNum > 3) {
            baseNum = 3;
        }
        // Example: with freeSize 5,500,000,000, baseNum is 3 (log base 1024 ≈ 3.24). If the shown
        // number is 5, the result is 5 × 1,073,741,824 = 5,368,709,120 bytes. The comparison below
        // therefore uses this rounded figure, not freeSize itself.
        gigaByte = (long)Integer.valueOf(parseDouble).intValue() * (long)Math.pow(1024, baseNum);

        // A limit exactly equal to the rounded free space is accepted.
        if (gigaByte >= cashSize) {
            SharedPrefManager.setCashSize(mContext, cashSize);
            Utils.showToast(mContext, mContext.getString(R.string.toast_cash_set_ok));
            if (mListener != null)
                mListener.onApplyFinish();
            // The keyboard is hidden while the EditText still has a window token, before dismiss.
            hideBar();
            dismiss();
        } else {
            Utils.showToast(mContext, mContext.getString(R.string.toast_no_cash_size));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_popup_close:
            case R.id.tv_cancel_btn: {
                if (mListener != null)
                    mListener.onCancelFinish();
                hideBar();
                dismiss();
                break;
            }
            case R.id.tv_apply_btn: {
                if (mEtCashSetSize != null) {
                    String text = mEtCashSetSize.getText().toString();
                    // An empty field, or non-numeric or out-of-int-range text, shows a prompt.
                    if ("".equals(text)) {
                        Utils.showToast(mContext, getContext().getResources().getString(R.string.enter_amount_cache));
                        return;
                    }
                    Long parseLong = null;
                    try {
                        // Only text that parses as an int is accepted, so the value fits in long
                        // arithmetic below.
                        parseLong = (long)Integer.valueOf(text).intValue();
                    } catch (NumberFormatException e) {
                        Utils.showToast(mContext, getContext().getResources().getString(R.string.enter_amount_cache));
                        return;
                    }

                    // Gigabytes to bytes: an entry of 2 becomes 2 × 1,073,741,824 = 2,147,483,648.
                    // The product is computed in long, so no int in range overflows.
                    final long change_cash_size = parseLong * (long)Math.pow(1024, 3);

                    File file = new File(SharedPrefManager.getCashPath(mContext));
                    // When the cache folder is missing, neither branch runs and the dialog stays
                    // open.
                    if (file.exists()) {
                        long folderSize = Utils.getFolderSize(file);
                        // Example: a 1 GB limit with 1.5 GB already cached takes the confirmation
                        // path.
                        final boolean isDeleteCash = (change_cash_size < folderSize);
                        if (isDeleteCash) {
                            hideBar();
                            dismiss();

                            CashDeleteDialog cashDeleteDialogPopup = new CashDeleteDialog(mContext, R.string.delete_cash_title, R.string.delete_cash_content);
                            cashDeleteDialogPopup.setListener(new CashDeleteDialog.onItemClikListener() {
                                @Override
                                public void onApplyFinish() {
                                    // The service deletes on its own thread, so chaneCashSize
                                    // still checks against mFreeSize captured when this dialog
                                    // opened, not the space freed by the deletion.
                                    mContext.startService(CashFileCheckService.getCashFileCheckService(mContext, true, true));
                                    chaneCashSize(mFreeSize, change_cash_size);
                                }

                                @Override
                                public void onCancelFinish() {

                                }
                            });
                            cashDeleteDialogPopup.show();
                        } else {
                            chaneCashSize(mFreeSize, change_cash_size);
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Requires onCreate to have run, since it uses the EditText's window token.
     */
    public void hideBar() {
        InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEtCashSetSize.getWindowToken(), 0);
    }

    /**
     * Only CENTER and LEFT are handled; any other value leaves the window unchanged.
     * horizontalMargin is a fraction of the container width. The params object is written back
     * through setAttributes so the new margin takes effect.
     */
    public void setDialogGravity(int gravity) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        if(gravity == Gravity.CENTER) {
            window.setGravity(Gravity.CENTER);
            getWindow().getAttributes().horizontalMargin = 0;
            window.setAttributes(params);
        } else if(gravity == Gravity.LEFT) {
            window.setGravity(Gravity.LEFT);
            getWindow().getAttributes().horizontalMargin = Utils.getDialogLeftMargin();
            window.setAttributes(params);
        }
    }

    /**
     * onApplyFinish is called only after a limit is saved; onCancelFinish is called on cancel or
     * close.
     */
    public interface onFinishListener {
        void onApplyFinish();
        void onCancelFinish();
    }
}
