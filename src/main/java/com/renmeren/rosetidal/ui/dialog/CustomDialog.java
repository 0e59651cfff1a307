/*
 * Shows a message dialog with an optional title, optional cancel and OK buttons and a fixed-height
 * content area, and reports the user's choice through onItemClikListener. Both constructors store
 * the texts and flags and then call init, which builds the whole view at once, so setListener can
 * be called any time before a click.
 */
package com.renmeren.rosetidal.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.ui.view.BaseDialog;
import com.renmeren.rosetidal.utils.Utils;

/**
 * Class custom dialog
 */

public class CustomDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Each step adds 53.3 dp of content height in setContentLine.
     */
    public enum CONTENT_LINE {
        LINE_1,
        LINE_2,
        LINE_3,
        LINE_4
    }

    private onItemClikListener mListener;
    private final String mTitle;
    private final String mContent;
    private Context mContext;
    private TextView mTvContent;
    /**
     * Stays LINE_1 when the five-argument constructor is used.
     */
    private CONTENT_LINE mContentLine = CONTENT_LINE.LINE_1;
    private final boolean mLBtn;
    private final boolean mRBtn;

    /**
     * Interface onItemClikListener
     */
    public interface onItemClikListener {
        /**
         * onCancel event
         */
        void onCancel();

        /**
         * onOk event
         */
        void onOk();
    }

    /**
     * Set onItemClikListener
     * @param listener - onItemClikListener
     */
    public void setListener(onItemClikListener listener) {
        mListener = listener;
    }

    /**
     * CustomDialog constructor
     * @param context - Context
     * @param title - dialog title
     * @param content - dialog content
     * @param lBtn - left btn visibility
     * @param rBtn - right btn visibility
     */
    public CustomDialog(Context context, String title, String content, boolean lBtn, boolean rBtn){
        super(context, R.style.CustomDialogTheme);
        mContext = context;
        mTitle = title;
        mContent = content;
        mLBtn = lBtn;
        mRBtn = rBtn;

        init();
    }

    /**
     * CustomDialog constructor
     * @param context - Context
     * @param title - dialog title
     * @param content - dialog content
     * @param lBtn - left btn visibility
     * @param rBtn - right btn visibility
     * @param line - content line
     */
    public CustomDialog(Context context, String title, String content, boolean lBtn,
                        boolean rBtn, CONTENT_LINE line){
        super(context, R.style.CustomDialogTheme);
        mContext = context;
        mTitle = title;
        mContent = content;
        mLBtn = lBtn;
        mRBtn = rBtn;
        mContentLine = line;

        init();
    }

    private void init() {
        setContentView(R.layout.custom_dialog);
        // A null or empty title hides the title view entirely instead of leaving a blank line.
        if(mTitle != null && mTitle.length() > 0) ((TextView)findViewById(R.id.tv_title)).setText(mTitle);
        else findViewById(R.id.tv_title).setVisibility(View.GONE);

        mTvContent = findViewById(R.id.tv_content);
        mTvContent.setText(mContent);

        // A hidden button gets no click listener, so only visible buttons can trigger callbacks.
        if(mLBtn)
            findViewById(R.id.tv_cancel_dialog).setOnClickListener(this);
        else
            findViewById(R.id.tv_cancel_dialog).setVisibility(View.GONE);

        if(mRBtn)
            findViewById(R.id.tv_ok_dialog).setOnClickListener(this);
        else
            findViewById(R.id.tv_ok_dialog).setVisibility(View.GONE);

        // The close icon is always wired and behaves like cancel.
        findViewById(R.id.iv_popup_close).setOnClickListener(this);
        setContentLine(mContentLine);
    }

    private void setContentLine(CONTENT_LINE contentLine) {
        // The cast requires the content view's parent to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mTvContent.getLayoutParams();
        // Heights are whole multiples of 53.3 dp: LINE_3 is 3 x 53.3 = 159.9 dp, which
        // Utils.dpToPixel converts to pixels with the context.
        switch (contentLine) {
            case LINE_1:
                params.height = Utils.dpToPixel(mContext, 53.3f);
                break;
            case LINE_2:
                params.height = Utils.dpToPixel(mContext, 106.6f);
                break;
            case LINE_3:
                params.height = Utils.dpToPixel(mContext, 159.9f);
                break;
            case LINE_4:
                params.height = Utils.dpToPixel(mContext, 213.2f);
                break;
        }

        mTvContent.setLayoutParams(params);
    }

    @Override
    public void onClick(View view) {
        // Close and cancel both report onCancel; the callback runs before dismiss, and a null
        // listener just dismisses.
        if(view.getId() == R.id.iv_popup_close || view.getId() == R.id.tv_cancel_dialog) {
            if(mListener != null) mListener.onCancel();
            dismiss();
        } else if(view.getId() == R.id.tv_ok_dialog){
            if(mListener != null) mListener.onOk();
            dismiss();
        }
    }
}
