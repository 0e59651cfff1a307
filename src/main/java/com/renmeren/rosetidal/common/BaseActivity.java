/*
 * Base for the app's screens: it sets a 150 ms arrow-key throttle, runs the subclass init after
 * creation, and rebroadcasts key presses. F10 and F11 are broadcast on key down, other keys except
 * Back on key up, and Back proceeds only when a utility check on the running activity allows it.
 */
package com.renmeren.rosetidal.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.renmeren.rosetidal.utils.Utils;

public abstract class BaseActivity extends AppCompatActivity {

    protected Context mContext;
    private ClickTimeCheckManager mClickTimeCheckManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // One throttle is shared by all four arrow keys, so any arrow pressed within 150 ms of the
        // last accepted arrow is dropped.
        mClickTimeCheckManager = new ClickTimeCheckManager(150);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after onStart and any state restore, so init sees a fully created
        // activity.
        init();
    }

    protected abstract void init();

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_F10:
            case KeyEvent.KEYCODE_F11:
                // already broadcast on key down
                break;
            case KeyEvent.KEYCODE_BACK:
                if (Utils.backPointCheck(Utils.getRunActivityClassName(mContext))) {
                    return super.onKeyUp(keyCode, event);
                }
                // Returning false without calling super keeps Activity's own Back handling, such
                // as finishing, from running.
                return false;
            default:
                sendKeyKode(keyCode);
                break;
        }
        return false;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_DOWN:{
                // true means this arrow came too soon after the last accepted one, and consuming
                // it stops the focus from moving.
                if (mClickTimeCheckManager.checkTime()){
                    return true;
                }
            }
                break;
            case KeyEvent.KEYCODE_F10:
            case KeyEvent.KEYCODE_F11:{
                sendKeyKode(keyCode);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void sendKeyKode(int keyCode) {
        Intent rIntent = new Intent("com.renmeren.common.ACTION_ROSE_KEY_CODE");
        rIntent.putExtra("Value", keyCode);
        mContext.sendBroadcast(rIntent);
    }


}
