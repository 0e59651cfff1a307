/*
 * Lets the user set the cache size limit in whole gigabytes and stores it through
 * SharedPrefManager. On creation it works out the free space on the volume holding the cache path.
 * When the companion app's cache sits on the same storage, the size reported for that cache is
 * subtracted, and the result is shown in the dialog. Apply compares the request with the current
 * cache folder size: a smaller limit first asks through CacheDeleteDialog whether to delete the
 * cache. chaneCacheSize then saves the request if it fits the free space, or offers to save the
 * free space instead. The window shifts left while the soft keyboard is up and returns to centre
 * when input ends.
 */
package com.renmeren.rosetidal.ui.dialog;

import android.app.Dialog;
import android.content.Context;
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

import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.common.RoseTubeSharedProvider;
import com.renmeren.rosetidal.common.SharedPrefManager;
import com.renmeren.rosetidal.service.CacheFileCheckService;
import com.renmeren.rosetidal.utils.Utils;

import java.io.File;

public class CacheSizeSetDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private TextView mTvTitle;
    private TextView mTvApplyBtn;
    private TextView mTvCancelBtn;
    private EditText mEtCacheSetSize;
    private ImageView mIvClose;
    /**
     * True when the companion package is installed and its cache path shares the first two path
     * segments with this app's cache. In that case its size is taken out of the free space.
     */
    private boolean mIsTubeCacheUse = false;
    private onFinishListener mListener;
    /**
     * Free bytes left for this cache, computed once in onCreate and used by every later apply. It
     * is 0 when the cache path does not exist.
     */
    private long mFreeSize;


    public CacheSizeSetDialog(Context context) {
        super(context, R.style.CustomInputDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = context;
    }

    public void setListener(onFinishListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cache_size_set);
        this.setCanceledOnTouchOutside(false);

        mTvTitle = this.findViewById(R.id.tv_title);
        mTvApplyBtn = this.findViewById(R.id.tv_apply_btn);
        mTvCancelBtn = this.findViewById(R.id.tv_cancel_btn);
        mEtCacheSetSize = this.findViewById(R.id.et_cache_set_size);
        mIvClose = this.findViewById(R.id.iv_popup_close);

        mTvApplyBtn.setOnClickListener(this);
        mTvCancelBtn.setOnClickListener(this);
        mIvClose.setOnClickListener(this);

        mTvTitle.setText(R.string.popup_title_cache_set);
        mTvApplyBtn.setText(R.string.confirm);
        mTvCancelBtn.setText(R.string.close);

        // Order matters here: setCacheCapacitySize reads mIsTubeCacheUse, so the path check must
        // run first.
        mIsTubeCacheUse = isTubeCachePathCheck();
        setCacheCapacitySize();
        // The dialog starts shifted left, and the keyboard is forced open with focus in the size
        // field, so input can begin at once.
        setDialogGravity(Gravity.LEFT);

        InputMethodManager imm  = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
        mEtCacheSetSize.requestFocus();

        mEtCacheSetSize.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each tap on the field shifts the dialog left and opens the keyboard again.
                // Returning false lets the field still handle the touch normally.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    setDialogGravity(Gravity.LEFT);
                    InputMethodManager imm  = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    }
                }
                return false;
            }
        });

        mEtCacheSetSize.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action, such as pressing done, re-centres the dialog and hides the
                // keyboard. Returning false keeps the default action handling.
                setDialogGravity(Gravity.CENTER);
                InputMethodManager imm  = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    if (mEtCacheSetSize.getWindowToken() != null) {
                        imm.hideSoftInputFromWindow(mEtCacheSetSize.getWindowToken(), 0);
                    }
                }

                return false;
            }
        });
    }

    private boolean isTubeCachePathCheck() {
        String tidalPath = SharedPrefManager.getCachePath(mContext);
        // For example, "/storage/emulated/0/data" splits into "", "storage", "emulated", "0" and
        // "data", so tubePath becomes "/storage/emulated". Paths with three or fewer parts are
        // treated as not shared.
        String[] splitPath = tidalPath.split("/");

        if(splitPath == null || splitPath.length <= 3) {
            return false;
        }

        boolean result;

        // Without the companion package installed, there is no second cache to share the space
        // with.
        if(!Utils.isAppInstalled(mContext, "com.renmeren.rosetube")) {
            return false;
        }

        String tubePath = "/".concat(splitPath[1]).concat("/").concat(splitPath[2]);
        // Only the two-segment volume prefix is compared, not the full folders.
        if(RoseTubeSharedProvider.getTubeCachePath(mContext).startsWith(tubePath)) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    private void setCacheCapacitySize() {
        String cachePath = SharedPrefManager.getCachePath(mContext);
        File mPath = new File(cachePath);

        long tubeSize = 0;
        long total4Tube = 0;
        long total4Tidal = 0;

        if (mIsTubeCacheUse) {
            tubeSize = RoseTubeSharedProvider.getTubeCacheSize(mContext);
        }

        if(mPath.exists()) {
            // getFreeSpace gives the free bytes on the partition holding the path, not the cache's
            // own size. With 100 GB free and a reported companion cache of 30 GB, 100 GB is shown
            // as the total and mFreeSize becomes 70 GB.
            total4Tidal = mPath.getFreeSpace();
            total4Tube = total4Tidal - tubeSize;
            mFreeSize = total4Tube;
        } else {
            mFreeSize = 0;
        }

        // All three strings are formatted, but the companion and remaining-space lines are
        // appended only when the cache is shared.
        String totalString = Utils.getFileSize(total4Tidal,"#,##0",true);
        String tidalSizeString = Utils.getFileSize(total4Tube,"#,##0",true);

        String tubeSizeString = Utils.getFileSize(tubeSize,"#,##0",true);

        totalString = String.format(mContext.getString(R.string.cache_size_set), totalString);

        if(mIsTubeCacheUse) {
            totalString = totalString+"\n"+String.format(mContext.getString(R.string.tube_cache_size_set), tubeSizeString);
            totalString = totalString+"\n"+String.format(mContext.getString(R.string.tidal_cache_size_set), tidalSizeString);
        }

        ((TextView) findViewById(R.id.tv_cache_capacity_size)).setText(totalString);
    }

    private void chaneCacheSize(long freeSize, long  cacheSetSizeLong) {
        String tempUnit;
        // unit is the base-1024 exponent of freeSize, where 1 means KB, 2 means MB and 3 means GB.
        // For 50 GB, log base 1024 of 53,687,091,200 is about 3.52, which gives 3.
        int unit = (int) (Math.log10(freeSize) / Math.log10(1024));
        if (unit == 4) { // TB일 경우 GB로 나올수 있게
            unit = 3;
        }

        // The formatted free size has its comma or dot removed and is parsed as a whole count of
        // that unit. If it reads "50", temp is 50 × 1024³ bytes.
        tempUnit = Utils.getFileSize(freeSize, "#,##0", false);
        if(tempUnit.contains(",")) {
            tempUnit = tempUnit.replace(",", "");
        } else if(tempUnit.contains(".")) {
            tempUnit = tempUnit.replace(".", "");
        }

        int intCount = Integer.valueOf(tempUnit);
        final long temp = (long) intCount * (long) Math.pow(1024, unit);

        // A request that fits is saved as entered. Otherwise a CustomDialog shows the free size
        // and, on OK, saves temp, the free space, as the limit instead; cancelling that prompt
        // leaves this dialog open.
        if (temp >= cacheSetSizeLong) {

            SharedPrefManager.setCacheSize(mContext, cacheSetSizeLong);
            Utils.showToast(mContext, mContext.getString(R.string.toast_cache_set_ok));

            if(mListener != null) {
                mListener.onApplyFinish();
            }

            hideBar();
            dismiss();
        } else {
            hideBar();
            setDialogGravity(Gravity.CENTER);
            String freeSizeText = Utils.getFileSize(freeSize, "#,##0", true);
            String sequesterCacheSize = String.format(mContext.getString(R.string.cache_set_popup_content), freeSizeText, freeSizeText);
            CustomDialog customDialog = new CustomDialog(mContext, mContext.getString(R.string.popup_title_cache_set), sequesterCacheSize, true, true, CustomDialog.CONTENT_LINE.LINE_2);
            customDialog.setListener(new CustomDialog.onItemClikListener() {
                @Override
                public void onOk() {
                    SharedPrefManager.setCacheSize(mContext, temp);
                    Utils.showToast(mContext, mContext.getString(R.string.toast_cache_set_ok));

                    if(mListener != null) {
                        mListener.onApplyFinish();
                    }

                    hideBar();
                    dismiss();
                }

                @Override
                public void onCancel() {
                }
            });

            customDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_apply_btn) {
            if(mEtCacheSetSize == null) {
                return;
            }

            final String cacheSetSize = mEtCacheSetSize.getText().toString();
            // An empty field shows a prompt and keeps the dialog open.
            if ("".equals(cacheSetSize)) {
                Utils.showToast(mContext, getContext().getResources().getString(R.string.enter_amount_cache));
                return;
            }

            // The input is whole gigabytes, e.g. "5" gives 5 × 1024³ = 5,368,709,120 bytes; it is
            // converted to long before multiplying so the result does not overflow int. A number
            // too large for an int asks for the size again.
            final long cacheSetSizeLong;
            try {
                cacheSetSizeLong = (long) Integer.valueOf(cacheSetSize) * (long) Math.pow(1024, 3);
            } catch (NumberFormatException e) {
                Utils.showToast(mContext, getContext().getResources().getString(R.string.enter_amount_cache));
                return;
            }
            // Nothing further happens when the cache folder does not exist.
            final String path = SharedPrefManager.getCachePath(mContext);
            File file = new File(path);

            if (file.exists()) {
                // If the new limit is below what the cache already holds, this dialog closes and
                // deletion is offered first. Declining leaves the limit unchanged.
                long size = Utils.getFolderSize(file);
                if (cacheSetSizeLong < size) {
                    hideBar();
                    dismiss();
                    CacheDeleteDialog deleteDialog = new CacheDeleteDialog(mContext,
                            R.string.delete_cache_title, R.string.delete_cache_content);
                    deleteDialog.setListener(new CacheDeleteDialog.onItemClikListener() {
                        @Override
                        public void onApplyFinish() {
                            // Deletion runs in CacheFileCheckService. The size check that follows
                            // still uses mFreeSize as measured in onCreate, not the space freed by
                            // the deletion.
                            Intent intent = CacheFileCheckService.getCacheFileCheckService(mContext,
                                    path, CacheFileCheckService.CACHE_DELETE, true);

                            mContext.startService(intent);
                            chaneCacheSize(mFreeSize, cacheSetSizeLong);
                        }

                        @Override
                        public void onCancelFinish() {
                        }
                    });

                    deleteDialog.show();
                } else {
                    chaneCacheSize(mFreeSize, cacheSetSizeLong);
                }
            }
        } else if ((v.getId() == R.id.iv_popup_close) || (v.getId() == R.id.tv_cancel_btn)) {
            // Close and cancel notify onCancelFinish, hide the keyboard and dismiss without saving
            // anything.
            if(mListener != null) {
                mListener.onCancelFinish();
            }
            hideBar();
            dismiss();
        }
    }

    public void hideBar() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the size field's window token, so onCreate must have run first.
        imm.hideSoftInputFromWindow(mEtCacheSetSize.getWindowToken(), 0);
    }

    /**
     * Only CENTER and LEFT are handled. LEFT sets the margin from Utils.getDialogLeftMargin,
     * CENTER clears it, and setAttributes applies the change.
     */
    public void setDialogGravity(int gravity) {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (gravity == Gravity.CENTER) {
            window.setGravity(Gravity.CENTER);
            getWindow().getAttributes().horizontalMargin = 0;
            window.setAttributes(layoutParams);
        } else if (gravity == Gravity.LEFT) {
            window.setGravity(Gravity.LEFT);
            getWindow().getAttributes().horizontalMargin = Utils.getDialogLeftMargin();
            window.setAttributes(layoutParams);
        }
    }

    /**
     * onApplyFinish runs after a limit is saved, and onCancelFinish only on close or cancel.
     * Neither runs when a deletion or free-space prompt is declined.
     */
    public interface onFinishListener {
        void onApplyFinish();
        void onCancelFinish();
    }
}
