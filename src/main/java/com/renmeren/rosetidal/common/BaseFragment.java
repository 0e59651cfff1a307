package com.renmeren.rosetidal.common;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base screen fragment: keeps the context from onAttach, inflates getInflateResourceId() and then
 * calls init() once the view exists, as BaseActivity calls init() after onCreate. mIsResume is
 * true between onResume and onPause.
 */
public abstract class BaseFragment extends Fragment {

    protected Context mContext;
    protected View mView;
    protected boolean mIsResume;

    protected abstract int getInflateResourceId();

    protected abstract void init();

    /** Called by the hosting activity when this fragment is about to replace the shown one. */
    public abstract void onChangeFragment();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept from onAttach so it is already set when onCreateView and init() run; nothing here
        // clears it on detach.
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(getInflateResourceId(), container, false);
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super and after mView is set, so init() can look up views; it runs again each
        // time the view is recreated.
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsResume = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsResume = false;
    }
}
