/*
 * Shows the current-play screen by placing a CurrentPlayFragment in the shared base layout, and
 * rebuilds that fragment each time a new intent arrives. On start and on each new intent, it also
 * opens the VU-meter screen when the stored VU-meter setting is above zero.
 */
package com.renmeren.rosetidal.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.common.BaseActivity;
import com.renmeren.rosetidal.common.BaseFragment;
import com.renmeren.rosetidal.common.VuMeterProvider;
import com.renmeren.rosetidal.network.data.TidalItems;
import com.renmeren.rosetidal.service.TidalMediaPlayService;
import com.renmeren.rosetidal.ui.fragment.CurrentPlayFragment;
import com.renmeren.rosetidal.utils.Utils;

public class CurrentPlayActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_base);
        setCurrentPlayFragment();
    }

    @Override
    protected void init() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The stored setting is text parsed with Integer.valueOf, so a non-numeric value throws
        // NumberFormatException.
        if(Integer.valueOf(VuMeterProvider.getVuMeter(mContext)) > 0){
            Utils.goVuMeter(mContext, false);
        }
    }

    private void setCurrentPlayFragment() {
        TidalItems tidalItems = getIntent().getParcelableExtra(TidalMediaPlayService.TIDAL_PLAYING_ITEM);
        Bundle bundle = new Bundle();
        BaseFragment fragment = new CurrentPlayFragment();
        fragment.setArguments(bundle);
        // replace swaps out any fragment already in the container, so repeat calls leave one
        // current-play fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,fragment).commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if(Integer.valueOf(VuMeterProvider.getVuMeter(mContext)) > 0){
            Utils.goVuMeter(mContext, false);
        }
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent before the fragment is rebuilt.
        setIntent(intent);
        setCurrentPlayFragment();
    }
}
