/*
 * Hosts the main tab screen. It binds to the media play service, shows either a login guide or the
 * tabs depending on login state, and swaps tab fragments while animating a side mode menu open or
 * shut. A tab tap runs onClick, which loads the target tab's modes into the menu and calls
 * movingMenu. movingMenu animates the menu width and replaces the fragment when the animation
 * ends. isFragmentChange blocks further taps until the animation ends, is cancelled or is paused.
 * menuListener passes choices made in the side menu to the selected tab.
 */
package com.renmeren.rosetidal.ui.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.transition.AutoTransition;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.renmeren.rosetidal.ITidalMediaPlayService;
import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.common.BaseActivity;
import com.renmeren.rosetidal.common.BaseFragment;
import com.renmeren.rosetidal.common.SharedPrefManager;
import com.renmeren.rosetidal.network.FavoritesAPI;
import com.renmeren.rosetidal.network.TidalCall;
import com.renmeren.rosetidal.network.data.ModeItem;
import com.renmeren.rosetidal.ui.fragment.OnModeChangeListener;
import com.renmeren.rosetidal.ui.fragment.TabBaseFragment;
import com.renmeren.rosetidal.ui.fragment.TabFeaturedFragment;
import com.renmeren.rosetidal.ui.fragment.TabGenreFragment;
import com.renmeren.rosetidal.ui.fragment.TabMainBaseFragment;
import com.renmeren.rosetidal.ui.fragment.TabMoodsFragment;
import com.renmeren.rosetidal.ui.fragment.TabMySettingFragment;
import com.renmeren.rosetidal.ui.fragment.TabRisingFragment;
import com.renmeren.rosetidal.ui.view.ModeMenuView;
import com.renmeren.rosetidal.utils.Utils;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements View.OnClickListener, OnModeChangeListener{

    /**
     * Shared by every instance. It is null before onServiceConnected and after disconnection or
     * onDestroy, so callers must check it.
     */
    public static ITidalMediaPlayService mService;
    /**
     * True while a menu transition runs; onClick returns at once while it is set.
     */
    private boolean isFragmentChange = false;

    private ConstraintLayout mClMain;
    private ModeMenuView mCusAdviceMenuView;

    private LinearLayout mllCurrentMenu;
    /**
     * The tab fragment last chosen through onClick. It is null until the first tap, so a first tap
     * on Featured still counts as a new selection rather than a repeat.
     */
    private BaseFragment mSelectFg;
    private TabFeaturedFragment mTabFeature;
    private TabGenreFragment mTabGenre;
    private TabMoodsFragment mTabPlayList;
    private TabMySettingFragment mTabMySettingg;
    private TabRisingFragment mTabRising;
    private ServiceConnection conn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initBinder();

        // When automatic Tidal IP is on in preferences, the address is fetched once per creation.
        if(SharedPrefManager.getTidalIpAutomatic(mContext)){
            TidalCall tidalCall = new TidalCall();
            tidalCall.getTidalIp(mContext);
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        //메뉴 사이즈 강제로 지정
        ConstraintSet constraintSet = new ConstraintSet();
        // Resets the constraints to the XML layout with the mode menu at width 0. A new intent
        // therefore starts with the menu closed and no tab highlighted.
        constraintSet.clone(mContext, R.layout.activity_main);
        int width = 0;
        constraintSet.constrainWidth(mCusAdviceMenuView.getId(), width);
        constraintSet.applyTo(mClMain);

        if(mllCurrentMenu != null)
            mllCurrentMenu.setSelected(false);

        // Runs the login check again, so a login made since creation shows the tabs, rebuilds the
        // tab fragments and returns to Featured.
        setCheckLogin();
    }


    @Override
    protected void init() {
        mClMain = findViewById(R.id.cl_main);
        mCusAdviceMenuView = findViewById(R.id.cus_sub_menu);

        // The views are looked up first because setCheckLogin uses the menu view when logged in.
        setCheckLogin();
    }

    private void setCheckLogin() {
        // When logged out, the fragment container is hidden and the user guide takes focus, with
        // its home and login buttons active.
        if(!Utils.isTidalLogin(mContext)){
            findViewById(R.id.fragment_container).setVisibility(View.GONE);
            findViewById(R.id.ll_user_guide).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_user_guide).findViewById(R.id.iv_home).setOnClickListener(onLoginClickListener);
            findViewById(R.id.ll_user_guide).findViewById(R.id.tv_login).setOnClickListener(onLoginClickListener);
            findViewById(R.id.ll_user_guide).requestFocus();
            findViewById(R.id.ll_user_guide).setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // 터치 이벤트 소비
                    return true;
                }
            });

        }else{
            findViewById(R.id.fragment_container).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_user_guide).setVisibility(View.GONE);

            // Each logged-in pass builds fresh tab fragments, so tab state from an earlier pass is
            // dropped.
            initTab();

            mllCurrentMenu = findViewById(R.id.ll_featured);
            mCusAdviceMenuView.setListener(menuListener);

            mllCurrentMenu = findViewById(R.id.ll_featured);
            findViewById(R.id.ll_featured).setSelected(true);
            findViewById(R.id.ll_featured).setOnClickListener(this);
            findViewById(R.id.ll_genres).setOnClickListener(this);
            findViewById(R.id.ll_playlist).setOnClickListener(this);
            findViewById(R.id.ll_rising).setOnClickListener(this);
            findViewById(R.id.ll_my_setting).setOnClickListener(this);
            findViewById(R.id.iv_home).setOnClickListener(onLoginClickListener);
            // Featured is the starting tab: it is highlighted and placed in the container, while
            // mSelectFg stays unchanged.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mTabFeature).commit();

            FavoritesAPI favoritesAPI = new FavoritesAPI();
            favoritesAPI.getFavoritesIds(mContext,null);
        }
    }

    View.OnClickListener onLoginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The home button sends a broadcast with the home-command action in the "BR_KEY"
            // extra. The login text opens TidalLoginActivity, and the CLEAR_TOP and SINGLE_TOP
            // flags reuse an existing instance and clear any activities above it.
            if(view.getId() == R.id.iv_home){
                Intent intent = new Intent("com.renmeren.common.ACTION_ROSE_SERVICE");
                intent.putExtra("BR_KEY", "com.renmeren.common.ACTION_HOME_COMMAND_EVENT");
                sendBroadcast(intent);

            } else if(view.getId() == R.id.tv_login){
                Intent intent = new Intent(mContext, TidalLoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mContext.startActivity(intent);
            }

        }
    };

    private void initTab(){
        mTabFeature = new TabFeaturedFragment();
        mTabGenre = new TabGenreFragment();
        mTabPlayList = new TabMoodsFragment();
        mTabRising = new TabRisingFragment();
        mTabMySettingg = new TabMySettingFragment();
    }

    private void initBinder() {
        //서비스 바인딩
        Intent it = new Intent();
        it.setComponent(new ComponentName(getPackageName(), "com.renmeren.rosetidal.service.TidalMediaPlayService"));
        // The connection is kept in conn so onDestroy can unbind it. BIND_AUTO_CREATE starts the
        // service if it is not running.
        bindService(it, conn = new ServiceConnection() {
            public void onServiceConnected(ComponentName className, IBinder service) {
                mService = ITidalMediaPlayService.Stub.asInterface(service);
            }

            public void onServiceDisconnected(ComponentName className) {
                mService = null;
            }

        }, Context.BIND_AUTO_CREATE);
    }


    ModeMenuView.ModeMenuListener menuListener = new ModeMenuView.ModeMenuListener() {

        @Override
        public void onSelectMenu(int position) {
            // Menu positions index into the selected tab's mode list. A position past the end of
            // that list, a null list or any other fragment type is ignored.
            if(mSelectFg instanceof TabBaseFragment){
                TabBaseFragment fg = (TabBaseFragment) mSelectFg;

                ArrayList<ModeItem> modeArr = fg.getModeArr();
                if(modeArr != null && modeArr.size() > position){
                    fg.onModeResponse(modeArr.get(position), position);
                }
            }else if(mSelectFg instanceof TabMySettingFragment){
                TabMySettingFragment fg = (TabMySettingFragment) mSelectFg;
                ArrayList<ModeItem> modeArr = fg.getModeArr();
                if(modeArr != null && modeArr.size() > position){
                    fg.onModeResponse(modeArr.get(position), position);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Unbinds whether or not the service is connected now, and drops the binder with it.
        unbindService(conn);
        mService = null;
        super.onDestroy();
    }

    @Override
    public void onClick(final View v) {
        if(isFragmentChange)
            return;
        if(mllCurrentMenu != null)
            mllCurrentMenu.setSelected(false);
        BaseFragment nextFg = null;
        // Featured is the default, used for ll_featured and any other view that reaches here.
        nextFg = mTabFeature;

        ArrayList<ModeItem> modeArr = new ArrayList<>();
        int currentPosition;
        if(v.getId() == R.id.ll_genres){
            nextFg = mTabGenre;
        } else if(v.getId() == R.id.ll_playlist) {
            nextFg = mTabPlayList;
        } else if(v.getId() == R.id.ll_rising) {
            nextFg = mTabRising;
        } else if(v.getId() == R.id.ll_my_setting) {
            nextFg = mTabMySettingg;
        }

        // The cast requires every tab fragment to extend TabMainBaseFragment. The menu is filled
        // with the target tab's modes before the animation starts.
        modeArr = ((TabMainBaseFragment)nextFg).getModeArr();
        currentPosition = ((TabMainBaseFragment)nextFg).getCurrentPosition();
        mCusAdviceMenuView.setData(modeArr, currentPosition);

        // True when the tapped tab is already selected, which makes movingMenu toggle the menu
        // instead of opening it.
        boolean flipedSelection = mSelectFg == nextFg;
        movingMenu(v, nextFg, flipedSelection);


        //밖 메뉴 , 좌측 메뉴 선택시 동작 설정
        mSelectFg = nextFg;
        // The previous tab was cleared above, so a repeat tap on the same tab turns its highlight
        // back on here.
        v.setSelected(!v.isSelected());
        mllCurrentMenu = (LinearLayout) v;

    }

    private void movingMenu(final View v, final BaseFragment nextFg, boolean flipedSelection) {
        isFragmentChange = true;

        AutoTransition autoTransition = new AutoTransition();

        autoTransition.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(@NonNull Transition transition) {
            }

            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                // The fragment is replaced only after the width animation ends.
                // commitAllowingStateLoss lets this run even if the activity state was saved in
                // the meantime.
                nextFg.onChangeFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, nextFg).commitAllowingStateLoss();
                endFragmentChange();
                // The menu can take focus only when it ended up open, meaning its width is not 0.
                if(mCusAdviceMenuView != null)
                    mCusAdviceMenuView.setFocusable(mCusAdviceMenuView.getWidth() != 0);
            }

            @Override
            public void onTransitionCancel(@NonNull Transition transition) {
                endFragmentChange();
            }

            @Override
            public void onTransitionPause(@NonNull Transition transition) {
                endFragmentChange();
            }

            @Override
            public void onTransitionResume(@NonNull Transition transition) {
            }

            private void endFragmentChange(){
                MainActivity.this.isFragmentChange = false;
            }
        });

        int width;

        final int id = mCusAdviceMenuView.getId();
        // The current width tells whether the menu is open (not 0) or closed (0) before the new
        // constraints animate it.
        width = mCusAdviceMenuView.getWidth();
        // Must come before the constraint change so AutoTransition animates the width from the old
        // value to the new one.
        TransitionManager.beginDelayedTransition(mClMain, autoTransition);

        //메뉴 사이즈 강제로 지정
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(mContext, R.layout.activity_main);

        // Width cases: Rising always closes the menu, and any other new tab opens it to
        // featured_menu_width. Tapping the same tab again closes an open menu or opens a closed
        // one, so width 0 becomes featured_menu_width.
        if(v.getId() != R.id.ll_rising) {
            //메뉴 사이즈 강제로 지정
            mCusAdviceMenuView.setVisible(View.VISIBLE);
            if(flipedSelection){
                // 같은 메뉴를 다시 선택하면 열림/닫힘 전환
                if(width == 0) {
                    constraintSet.setVisibility(id, View.VISIBLE);
                    width = Utils.getDimension(R.dimen.featured_menu_width);
                } else {
                    width = 0;
                }
            } else{
                constraintSet.setVisibility(id, View.VISIBLE);
                width = Utils.getDimension(R.dimen.featured_menu_width);
            }
        } else {
            //메뉴 사이즈 강제로 지정
            width = 0;
        }
        constraintSet.constrainWidth(id, width);
        constraintSet.applyTo(mClMain);
    }

    @Override
    public void onModeChangeFg(TabMainBaseFragment fragment) {
        // Moves the menu focus to the fragment's current mode, but only when that position lies
        // inside its mode list and the menu view exists.
        int currentPosition = fragment.getCurrentPosition();

        if(fragment.getModeArr() != null && fragment.getModeArr().size() > currentPosition && mCusAdviceMenuView != null)
            mCusAdviceMenuView.setFocusPosition(currentPosition);
    }
}
