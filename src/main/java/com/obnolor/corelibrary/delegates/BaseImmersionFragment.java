package com.obnolor.corelibrary.delegates;

/**
 * Base of the home tabs: a fragment that sets its own status bar and loads lazily.
 * On {@link BaseFragment}: the layout is inflated and bound, then {@link #initView()} runs.
 * The first time the fragment is visible to the user (resumed, not hidden, and its user visible
 * hint set) {@link #loadData()} runs; each later time {@link #lazyInitInfo()} runs. Every
 * time it becomes visible {@link #initImmersionBar()} and then {@link #onVisible()} run.
 * Visibility follows show/hide (bottom tabs), setUserVisibleHint (view pagers) and resume/pause.
 */
public abstract class BaseImmersionFragment extends BaseFragment {

    private boolean mViewCreated = false;
    private boolean mVisible = false;
    private boolean mLoaded = false;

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

    /** The view is ready (after initView); the data waits until the fragment is visible. */
    @Override
    protected final void initData() {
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
}
