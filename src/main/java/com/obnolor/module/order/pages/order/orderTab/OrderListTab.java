/*
 * Builds the order list screen: a ViewPager of order list pages with a row of title tabs above it
 * and an underline view that slides under the active tab. onBindView reads the user profile, then
 * calls initView, initTab and initLine in that order. initView fills the pager and registers a
 * page-change listener whose scroll states drive the underline through the two movePositionX
 * overloads. Tab clicks go through setCurrent, which switches the page, moves the line and swaps
 * title colours. Consumer accounts get a single page, and the tab row and line are hidden for
 * them.
 */
package com.obnolor.module.order.pages.order.orderTab;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obnolor.corelibrary.constant.CatConst;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.entity.UserProfileBean;
import com.obnolor.corelibrary.util.UserDataUtils;
import com.obnolor.corelibrary.util.dimen.DimenUtil;
import com.obnolor.corelibrary.view.TopBar;
import com.obnolor.module.order.R;
import com.obnolor.module.order.adapter.OrderListAdapter;
import com.obnolor.module.order.pages.order.list.OrderPartnerList;
import com.obnolor.module.order.pages.order.list.OrderUserList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @ModuleName: 订单
 * @description: 我的订单Tab
 **/
@Route(path = "/order/list")
public class OrderListTab extends BaseActivity {
    /**
     * Pages in pager order. Non-consumer accounts get the partner list at index 0 and the user
     * list at index 1, matching the order of titles; consumer accounts get only the user list at
     * index 0.
     */
    private ArrayList<Fragment> fragments;
    private OrderListAdapter adapter;
    private UserProfileBean userData;
    private ViewPager vpOrderList;
    private LinearLayoutCompat tabTitle;
    private AppCompatTextView tabLine;
    /**
     * Title view that was clicked last. It starts null, so the first click has no earlier title to
     * grey out.
     */
    private AppCompatTextView prevTag = null;
    /**
     * Page index last seen while the pager settles. It is changed only in onPageScrolled; the tab
     * click handler and setCurrent use locals of the same name instead.
     */
    int currentIndex = 0;

    private boolean isScrolling = false;      // 手指拖动中
    private boolean isBackScrolling = false;  // 松手后自动滑动中

    /**
     * Time of the last drag-driven line animation, used to space drag animations at least 200 ms
     * apart.
     */
    private long startTime = 0;
    private long currentTime = 0;

    int moveOne = 0;                        //一个tab移动的距离
    private View rootView;

    /**
     * Always two entries, so the tab row and the line width are sized for two tabs whatever the
     * number of pages.
     */
    private List<String> titles = Arrays.asList("我的接单", "我的订单");

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delegate_order_list_tab);
        // Needs the layout from setContentView, because every findViewById below resolves against
        // it.
        onBindView();
    }

    public void onBindView() {
        vpOrderList = findViewById(R.id.vp_order_list_wrap);
        tabTitle = findViewById(R.id.ll_order_list_tab_header);
        tabLine = findViewById(R.id.line_tab);

        // Loaded before initView, which reads the role to decide which pages to create.
        userData = UserDataUtils.getUserData();

        TopBar topBar = findViewById(R.id.top_bar_order_list_tab);
        topBar.setOnTopbarClickListenter(new TopBar.topbarClickLinstener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {

            }
        });
        initView();
        initTab();
        initLine();
    }

    // ViewPage
    private void initView() {
        fragments = new ArrayList<>();
        // The role is compared as text with the consumer code, so any other role, or a different
        // formatting of it, counts as non-consumer and gets both pages.
        if (userData.getRole().equals("" + CatConst.Role.CONSUMER.getCode())) {
            // 普通用户隐藏选项卡
            tabTitle.setVisibility(View.GONE);
            tabLine.setVisibility(View.GONE);
        } else {
            fragments.add(new OrderPartnerList());
        }
        // Added after the optional partner page, so for consumers it is page 0 and otherwise page
        // 1.
        fragments.add(new OrderUserList());

        // The adapter receives the list only after all pages are added, which fixes the page
        // count.
        adapter = new OrderListAdapter(getSupportFragmentManager(), fragments);
        vpOrderList.setAdapter(adapter);
        vpOrderList.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // While dragging, moves the line toward the drag position at most every 200 ms.
                // While settling, it snaps the line to the page's own slot and records a new
                // position in currentIndex.
                currentTime = System.currentTimeMillis();
                if (isScrolling) {
                    if (currentTime - startTime > 200) {
                        // positionOffset runs from 0 to 1 within a page, so it is scaled to pixels
                        // here. For example, moveOne 540 and offset 0.5 on page 0 give a target of
                        // 270.
                        movePositionX(position, moveOne * positionOffset);
                        startTime = currentTime;
                    }
                }
                if (isBackScrolling) {
                    // Runs on every settling frame and each call starts a new 300 ms animation
                    // from the line's current translation, so the line ends at the settled page's
                    // slot.
                    movePositionX(position);
                }
                if (!isScrolling) {
                    if (isBackScrolling && currentIndex != position) {
                        currentIndex = position;
                        startTime = currentTime;
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The values are ViewPager's scroll states: 1 is dragging, 2 is settling after
                // release, and anything else, such as idle, clears both flags.
                switch (state) {
                    case 1:
                        isScrolling = true;
                        isBackScrolling = false;
                        break;
                    case 2:
                        isScrolling = false;
                        isBackScrolling = true;
                        break;
                    default:
                        isScrolling = false;
                        isBackScrolling = false;
                        break;
                }
            }
        });
    }

    // Tab
    private void initTab() {
        for (int i = 0; i < titles.size(); i++) {
            AppCompatTextView view = new AppCompatTextView(this);
            view.setText((CharSequence) titles.get(i));
            view.setTextColor(Color.parseColor("#333333"));
            view.setGravity(Gravity.CENTER);
            LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(0, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);  //这里的Layout是父控件的Layout
            layoutParams.weight = 1;
            // Final copy of the loop index for the click listener, which runs later, after the
            // loop has finished.
            final int currentIndex = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setCurrent(currentIndex, view);
                }
            });
            // Zero width with weight 1 splits the row evenly between the titles.
            tabTitle.addView(view, layoutParams);
        }
    }

    /**
     * Moves the pager and the line to the same index. It then greys the previously clicked title
     * and darkens the clicked one. Titles that were never clicked keep their initial dark colour.
     */
    private void setCurrent(int currentIndex, final View view) {
        vpOrderList.setCurrentItem(currentIndex);
        movePositionX(currentIndex);
        if (prevTag != null) {
            prevTag.setTextColor(Color.parseColor("#666666"));
        }
        prevTag = (AppCompatTextView) view;
        prevTag.setTextColor(Color.parseColor("#333333"));
    }

    //tab line
    private void initLine() {
        int width = DimenUtil.getScreenWidth();
        ViewGroup.LayoutParams para1;
        para1 = tabLine.getLayoutParams();
        // With a 1080 px screen and two titles the line is 540 px wide, and moveOne is 540, so tab
        // i sits at translationX 540·i.
        para1.width = width / titles.size();
        tabLine.setLayoutParams(para1);
        moveOne = width / titles.size();
    }

    /**
     * The offset is already in pixels. Starting from getTranslationX lets a new animation take
     * over from wherever a running one has left the line.
     */
    private void movePositionX(int position, float positionOffset) {
        float start = tabLine.getTranslationX();
        float end = moveOne * position + positionOffset;
        ObjectAnimator animator = ObjectAnimator.ofFloat(tabLine, "translationX", new float[]{start, end});
        animator.setDuration(500);
        animator.start();
    }

    /**
     * Snaps to the start of the tab slot, for example 540 for index 1 with moveOne 540, over 300
     * ms, which is shorter than the 500 ms drag animation.
     */
    private void movePositionX(int position) {
        float start = tabLine.getTranslationX();
        float end = moveOne * position;
        ObjectAnimator animator = ObjectAnimator.ofFloat(tabLine, "translationX", new float[]{start, end});
        animator.setDuration(300);
        animator.start();
    }
}
