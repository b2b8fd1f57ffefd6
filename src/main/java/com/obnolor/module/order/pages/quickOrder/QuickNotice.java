/*
 * Shows two order lists in a ViewPager, a room order list on page 0 and a notice list on page 1,
 * with two text tabs above them. tabIndex holds the selection. The tab clicks and page swipes both
 * set it and call setTab, which moves the pager and recolours the tabs. Its starting value can
 * come from the intent extra "tabIndex" through ARouter injection.
 */
package com.obnolor.module.order.pages.quickOrder;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.view.TopBar;
import com.obnolor.module.order.R;
import com.obnolor.module.order.pages.quickOrder.noticeList.QuickNoticeList;
import com.obnolor.module.order.pages.quickOrder.roomList.RoomOrderList;

import java.util.ArrayList;

@Route(path = "/order/quick/notice/list")
public class QuickNotice extends BaseActivity {


    @BindView(R.id.top_bar_quicker_order)
    TopBar topbar;
    @BindView(R.id.vp_order_notice)
    ViewPager vpContainer;
    @BindView(R.id.tv_order_send_notice)
    AppCompatTextView sendNotice;
    @BindView(R.id.tv_order_room_send_notice)
    AppCompatTextView roomNotice;
    /**
     * 0 selects the room list and 1 the notice list. setTab treats any value other than 1 as 0, so
     * 5 opens the room list.
     */
    @Autowired
    int tabIndex;

    /**
     * Read by NoticePagerAdapter. The position of each fragment in this list is the page number
     * that setTab and the tab handlers use.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delegate_quick_notice_tab);
        topbar.setOnTopbarClickListenter(new TopBar.topbarClickLinstener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {

            }
        });

        // Adding RoomOrderList first makes it page 0, and QuickNoticeList page 1.
        mFragments.add(new RoomOrderList());
        mFragments.add(new QuickNoticeList());

        vpContainer.setAdapter(new NoticePagerAdapter(getSupportFragmentManager()));

        // Keeps the tabs in step with swipes. When setTab calls setCurrentItem for the page
        // already shown, ViewPager fires no new selection, so this listener and setTab do not
        // loop.
        vpContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabIndex = position;
                setTab();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Applies the starting tabIndex; for example, an extra of 1 opens the screen on the notice
        // list.
        setTab();
    }

    @OnClick(R.id.tv_order_send_notice)
    void sendNotice() {
        // The send-notice tab maps to page 1. The page change this causes re-enters setTab through
        // onPageSelected with the same index, which changes nothing further.
        tabIndex = 1;
        setTab();
    }

    @OnClick(R.id.tv_order_room_send_notice)
    void roomOrder() {
        tabIndex = 0;
        setTab();
    }

    private void setTab() {
        // The active tab text is drawn in #333333 and the other in #999999.
        if (tabIndex == 1) {
            vpContainer.setCurrentItem(1);
            sendNotice.setTextColor(Color.parseColor("#333333"));
            roomNotice.setTextColor(Color.parseColor("#999999"));
        } else {
            vpContainer.setCurrentItem(0);
            sendNotice.setTextColor(Color.parseColor("#999999"));
            roomNotice.setTextColor(Color.parseColor("#333333"));
        }
    }


    private class NoticePagerAdapter extends FragmentPagerAdapter {

        NoticePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // This is 2 once onCreate has filled mFragments.
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // FragmentPagerAdapter may return a fragment that the FragmentManager kept from
            // earlier, rather than the instance stored in mFragments.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            return fragment;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // FragmentPagerAdapter detaches rather than removes the fragment, so its instance
            // survives for reuse.
            super.destroyItem(container, position, object);
        }

    }
}
