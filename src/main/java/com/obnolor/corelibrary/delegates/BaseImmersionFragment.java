package com.obnolor.corelibrary.delegates;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the home tabs: a fragment that sets its own status bar and loads lazily.
 * The layout ({@link #setLayout()}) is inflated and bound by ButterKnife, then {@link #initView()}
 * runs. The first time the fragment is visible to the user (resumed, not hidden, and its user
 * visible hint set) {@link #loadData()} runs; each later time {@link #lazyInitInfo()} runs. Every
 * time it becomes visible {@link #initImmersionBar()} and then {@link #onVisible()} run.
 * Visibility follows show/hide (bottom tabs), setUserVisibleHint (view pagers) and resume/pause.
 */
public abstract class BaseImmersionFragment extends Fragment {

    /** The inflated layout; set in onCreateView. */
    protected View rootView;
    protected Context mContext;
    protected Activity mActivity;

    private Unbinder mUnbinder = null;
    private boolean mViewCreated = false;
    private boolean mVisible = false;
    private boolean mLoaded = false;

    protected abstract int setLayout();

    /** Finds and sets up the views; runs once the layout is inflated and bound. */
    protected abstract void initView();

    /** Loads the data, the first time the fragment is visible. */
    protected abstract void loadData();

    /** Sets the status bar for this tab (ImmersionBar.with(this)...init()). */
    public abstract void initImmersionBar();

    /** Runs each time the fragment becomes visible, after initImmersionBar. */
    public void onVisible() {
    }

    /** Runs each time the fragment becomes visible again after its first load. */
    public void lazyInitInfo() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(setLayout(), container, false);
        mUnbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        mViewCreated = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatchVisible(isShownToUser());
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        dispatchVisible(isShownToUser());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        dispatchVisible(isShownToUser());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mViewCreated = false;
        mVisible = false;
        mLoaded = false;
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }

    private boolean isShownToUser() {
        return mViewCreated && isResumed() && !isHidden() && getUserVisibleHint();
    }

    private void dispatchVisible(boolean visible) {
        if (visible == mVisible) {
            return;
        }
        mVisible = visible;
        if (!visible) {
            return;
        }
        initImmersionBar();
        if (!mLoaded) {
            mLoaded = true;
            loadData();
        } else {
            lazyInitInfo();
        }
        onVisible();
    }

    /** findViewById on the fragment's layout. */
    @SuppressWarnings("unchecked")
    protected <T extends View> T fvbi(int resId) {
        return (T) rootView.findViewById(resId);
    }
}
