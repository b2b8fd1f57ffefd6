/*
 * Notice tab that hosts a RecentContactsFragment inside R.id.user_contacts. getInstance caches one
 * object in a static field until that object's onDestroy clears it. loadData attaches the child
 * fragment, and lazyInitInfo asks it to refresh. Exceptions from either step are logged.
 */
package com.obnolor.module.home.pages.main.notice;

import android.os.Bundle;

import com.gyf.immersionbar.ImmersionBar;
import com.netease.nim.uikit.business.recent.RecentContactsFragment;
import com.obnolor.corelibrary.delegates.BaseImmersionFragment;
import com.obnolor.corelibrary.util.LogUtils;
import com.obnolor.module.home.R;

public class NoticeDelegate extends BaseImmersionFragment {

    /**
     * Later getInstance calls return this object, with the "flag" from the first call.
     */
    public static NoticeDelegate instance = null;
    private RecentContactsFragment fragment;


    public static NoticeDelegate getInstance(String flag) {
        if(instance != null){
            return instance;
        }
        // The local variable shadows the static field, which is assigned two lines below.
        NoticeDelegate instance = new NoticeDelegate();
        Bundle bundle = new Bundle();
        bundle.putString("flag", flag);
        instance.setArguments(bundle);
        NoticeDelegate.instance = instance;
        return NoticeDelegate.instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the cached object clears the cache, so a late destroy of an older instance leaves a
        // newer one in place.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.delegate_main_notice;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void loadData() {
        try {
            lazyInit();
        }catch (Exception e){
            LogUtils.e(e.getMessage());
        }
    }

    @Override
    public void lazyInitInfo() {
        super.lazyInitInfo();
        try {
            // fragment is set only by lazyInit. If this runs before loadData, the exception is
            // caught and logged.
            fragment.refresh();
        }catch (Exception e){
            LogUtils.e(e.getMessage());
        }
    }

    public void lazyInit(){
        fragment = new RecentContactsFragment();
        // replace swaps out any earlier child in user_contacts instead of stacking a second one.
        getChildFragmentManager().beginTransaction().replace(R.id.user_contacts,fragment).commit();
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
    }
}
