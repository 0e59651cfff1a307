/*
 * Play button view that inflates its layout with a loading spinner and, when tapped, broadcasts
 * the F4 key code under the same action and "Value" extra that BaseDialog uses for key presses, so
 * a tap reaches listeners like that key would. showProgress only toggles the spinner.
 */
package com.renmeren.rosetidal.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.renmeren.rosetidal.R;

public class CustomPlayView extends RelativeLayout {
    private View mView;
    private Context mContext;
    private ProgressBar mPbLoading;
    public CustomPlayView(Context context) {
        super(context);
        init(context);
    }

    public CustomPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomPlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // With attachToRoot true the returned view is this layout itself, so the spinner lookup
        // searches inside it.
        mView = LayoutInflater.from(context).inflate(R.layout.cus_play_btn, this, true);
        mPbLoading = mView.findViewById(R.id.pb_play_loading);

        setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("com.renmeren.common.ACTION_ROSE_KEY_CODE");
                intent.putExtra("Value", KeyEvent.KEYCODE_F4);
                mContext.sendBroadcast(intent);
            }
        });
    }

    public void showProgress(boolean show){
        // GONE rather than INVISIBLE, so a hidden spinner takes no space in the layout.
        mPbLoading.setVisibility(show?View.VISIBLE:View.GONE);
    }
}
