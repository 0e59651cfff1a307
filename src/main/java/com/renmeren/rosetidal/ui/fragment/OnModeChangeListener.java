/*
 * Single-method callback that receives a TabMainBaseFragment through onModeChangeFg.
 */
package com.renmeren.rosetidal.ui.fragment;

public interface OnModeChangeListener {
    void onModeChangeFg(TabMainBaseFragment mode);
}
