/*
 * Hands the ViewPager the caller's fragments in list order, one page each.
 */
package com.obnolor.module.found.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 动态页（关注 / 热门 / 附近）ViewPager 的适配器：按列表顺序给出各页 fragment
 */
public class DynamicFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * The caller's list itself, not a copy; page i is element i.
     */
    private final List<Fragment> fragmentList;

    public DynamicFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so getItem is never asked.
        return fragmentList == null ? 0 : fragmentList.size();
    }
}
