/*
 * Shows a following list and a fans list on one screen, as two swipeable fragment pages under a
 * sliding tab strip. onCreate inflates the layout, then onBindView builds the fragment list, gives
 * the pager its adapter, links the tab strip to the pager with the titles, and selects the tab
 * asked for by the launching intent. mFragments and mTitles are matched by position: position 0 is
 * the focus list and position 1 the fans list.
 */
package com.obnolor.module.member.pages.fans;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.joanzapata.iconify.widget.IconTextView;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.module.member.R;
import com.obnolor.module.member.pages.fans.list.FansListDelegate;
import com.obnolor.module.member.pages.fans.list.FocusListDelegate;

import java.util.ArrayList;

/**
 * ARouter opens this screen by this path; a caller may pass an int extra "index" to pick the
 * starting tab.
 */
@Route(path = "/member/fans/list")
public class FansAndFocusDelegate extends BaseActivity {

    private SlidingTabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Tab titles by position; keep them the same length and order as mFragments.
     */
    private final String[] mTitles = {
            "关注"
            , "粉丝"
    };
    /**
     * Backs MyPagerAdapter. It is filled once, in onBindView, before the adapter is set.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delegate_tab_fans_and_focus);
        onBindView();
    }

    public void onBindView() {
        // A missing extra falls back to 0, the focus tab; for example, index 1 opens the fans tab.
        int index = this.getIntent().getIntExtra("index", 0);
        final IconTextView icon_fans_back_up = this.findViewById(R.id.icon_fans_back_up);
        icon_fans_back_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FansAndFocusDelegate.this.finish();
            }
        });
        mFragments.add(new FocusListDelegate());
        mFragments.add(new FansListDelegate());
        mTabLayout = findViewById(R.id.tl_tab_fans_focus_title);
        mViewPager = findViewById(R.id.vp_fans_focus);
        // The pager must have its adapter before setViewPager runs, because the tab strip reads
        // the page count from that adapter and the title count must match it.
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        mTabLayout.setViewPager(mViewPager, mTitles);
        mTabLayout.setCurrentTab(index);
        mTabLayout.setTabSpaceEqual(false);
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Selecting a tab moves the pager first, so the fragment for that position exists
                // when it is fetched below.
                mViewPager.setCurrentItem(position);
                ((Fragment) mViewPager.getAdapter().instantiateItem(mViewPager, position)).onStart();
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    /**
     * Serves pages straight from mFragments. When FragmentStatePagerAdapter drops an off-screen
     * page and later asks getItem again, it gets back the same fragment instance from the list.
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

    }
}
