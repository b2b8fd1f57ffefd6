/*
 * Shows the discovery page as a host fragment. When the base class calls loadData, it asks the
 * router for the object registered at "/found/activity/focus" and adds it as a child into its own
 * container. It also sets dark status-bar text.
 */
package com.obnolor.module.home.pages.main.found;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gyf.immersionbar.ImmersionBar;
import com.obnolor.corelibrary.delegates.BaseImmersionFragment;
import com.obnolor.module.home.R;

/**
 * 发现
 */
public class FoundDelegate extends BaseImmersionFragment {
    private boolean isLoaded = false;

    /**
     * Stores the given flag in the arguments bundle under the key "flag"; each call builds a new
     * instance.
     */
    public static FoundDelegate getInstance(String flag){
        FoundDelegate foundDelegate = new FoundDelegate();
        Bundle bundle = new Bundle();
        bundle.putString("flag", flag);
        foundDelegate.setArguments(bundle);
        return foundDelegate;
    }

    @Override
    protected int setLayout() {
        return R.layout.home_delegate_main_found;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void loadData() {
        lazyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            if (!isLoaded) {
                isLoaded = true;
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void lazyView() {
        // navigation() returns the object registered for the path, and the cast assumes that
        // object is a Fragment.
        Fragment fragment = (Fragment) ARouter.getInstance().build("/found/activity/focus").navigation();
        // commitAllowingStateLoss lets the add go through even after the fragment's state has been
        // saved.
        getChildFragmentManager()
                .beginTransaction()
                .add(R.id.home_delegate_fg, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }
}
