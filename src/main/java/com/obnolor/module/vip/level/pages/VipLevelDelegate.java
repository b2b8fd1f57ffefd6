/*
 * Hosts the member and noble grade pages in a ViewPager driven by a sliding tab strip, and owns
 * the header bar llWrap that both pages tint as they scroll. onCreate sets the layout, then
 * onBindView builds both fragments and wires the adapter, the tabs, the help icon and the back
 * button, and clears the header tint whenever the page changes. The fragments look up llWrap
 * through this activity, so its layout must be in place before they create their views.
 */
package com.obnolor.module.vip.level.pages;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.joanzapata.iconify.widget.IconTextView;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.module.vip.level.R;
import com.obnolor.module.vip.level.pages.member.VipLevelMemberDelegate;
import com.obnolor.module.vip.level.pages.noble.VipLevelNobleDelegate;

import io.reactivex.annotations.Nullable;

import java.util.ArrayList;

@Route(path = "/vip/level/delegate")
public class VipLevelDelegate extends BaseActivity {

    private SlidingTabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Tab titles, one per page and in the same order as mFragments; SlidingTabLayout pairs each
     * title with a pager page by index.
     */
    private final String[] mTitles = {
            "会员中心", "贵族中心",
    };

    private AppCompatImageView icon;
    private NestedScrollView nstScrollview;
    private LinearLayoutCompat llWrap;

    /**
     * Fragment instances created once in onBindView; the pager adapter hands out these same
     * instances by position.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onBindView, whose findViewById calls and the fragments' lookup of
        // ll_vip_wrap depend on this layout.
        setContentView(R.layout.delegate_tab_vip_level);

        onBindView();
    }

    private void onBindView() {
        IconTextView back = findViewById(R.id.icon_vip_back_up);
        llWrap = findViewById(R.id.ll_vip_wrap);

        back.setOnClickListener(view -> finish());

        mFragments.add(new VipLevelMemberDelegate());
        mFragments.add(new VipLevelNobleDelegate());

        mTabLayout = findViewById(R.id.tl_tab_fans_vip_title);
        mViewPager = findViewById(R.id.vp_vip_level);

        MyPagerAdapter pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        // Opens on the member page without a scroll animation.
        mViewPager.setCurrentItem(0, false);
        mTabLayout.setViewPager(mViewPager, mTitles);
        mTabLayout.setCurrentTab(0);
        icon = findViewById(R.id.iv_vip_help);
        icon.setOnClickListener(v -> {
            ARouter.getInstance().build("/vip/theme/delegate/rule").navigation();
        });
        mTabLayout.setTabSpaceEqual(false);
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mViewPager.setCurrentItem(position);
                // Besides switching page, this calls the selected fragment's onStart directly;
                // neither fragment overrides onStart, so Fragment's own implementation runs.
                mFragments.get(position).onStart();
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Drops any tint a page's scroll listener left on the shared header, so the newly
                // selected page starts with a clear bar.
                llWrap.setBackground(null);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    /**
     * Count and order follow mFragments, so index 0 is the member page and index 1 the noble page.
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
