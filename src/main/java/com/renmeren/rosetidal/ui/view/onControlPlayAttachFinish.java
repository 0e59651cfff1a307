/*
 * Single-method callback that receives a TidalItems list and a playIdx.
 */
package com.renmeren.rosetidal.ui.view;

import com.renmeren.rosetidal.network.data.TidalItems;

import java.util.List;

public interface onControlPlayAttachFinish {
    public void onFinish(List<TidalItems> items, int playIdx);
}
