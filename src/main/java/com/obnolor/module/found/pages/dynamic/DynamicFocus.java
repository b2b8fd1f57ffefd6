/*
 * Fragment at route /found/activity/focus that pages between three child fragments (FragmentFocus,
 * FragmentHot and FragmentNear) in a ViewPager and keeps two tab labels styled to match the shown
 * page. initView builds the pages and opens on the hot page. After that, both tab taps and swipes
 * end in switchTopbar, which reads the pager's current index instead of taking one as an argument.
 * A camera icon opens the post-sending route when a token is stored, and the login route
 * otherwise.
 */
package com.obnolor.module.found.pages.dynamic;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.delegates.BaseFragment;
import com.obnolor.corelibrary.util.LogUtils;
import com.obnolor.module.found.R;
import com.obnolor.module.found.R2;
import com.obnolor.module.found.adapter.DynamicFragmentPagerAdapter;
import com.obnolor.module.found.adapter.DynamicListAdapter;
import com.obnolor.module.found.entity.DynamicListBean;
import com.obnolor.module.found.pages.focus.FragmentFocus;
import com.obnolor.module.found.pages.hot.FragmentHot;
import com.obnolor.module.found.pages.near.FragmentNear;

import java.util.ArrayList;
import java.util.List;

/*
   动态界面
 */
@Route(path = "/found/activity/focus")
public class DynamicFocus extends BaseFragment {

    @Override
    protected int setLayout() {
        return R.layout.found_dynamic;
    }

    /**
     * Filled by DynamicFocus_ViewBinding when the view is bound and set back to null by its
     * unbind, so these three views are only usable between the two calls.
     */
    @BindView(R2.id.vp_found_dynamic)
    ViewPager viewPager;

    @BindView(R2.id.tv_found_focus)
    AppCompatTextView focus;

    @BindView(R2.id.tv_found_hot)
    AppCompatTextView hot;

    private RecyclerView recyclerView;
    private List<DynamicListBean> datas;
    private DynamicListAdapter adapter;

    private AppCompatImageView to_send_dynamic;      //开始发布动态页面

    /**
     * Order in this list is the pager index: 0 FragmentFocus, 1 FragmentHot, 2 FragmentNear.
     * tabFragment and switchTopbar both depend on that order.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private FragmentHot fragment_hot;             //热点
    private FragmentFocus fragment_focus;         //关注
    private FragmentNear fragment_near;           //附近
    private AMapLocationListener mapLocationListener;
    public AMapLocationClient mapLocationClient = null;
    public AMapLocationClientOption mapLocationClientOption = null;
    private Double longitude, lat;

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Logs each visibility change before delegating; nothing else in this class reacts to it.
        LogUtils.e(isVisibleToUser + "=======");
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected void initView() {
        to_send_dynamic = fvbi(R.id.iv_found_camera);

        //切换fragment
        fragment_focus = new FragmentFocus();
        fragment_hot = new FragmentHot();
        fragment_near = new FragmentNear();
        // Cleared first because the list is a field created with the fragment, so a second
        // initView on the same instance would otherwise append a second set of three pages.
        fragmentList.clear();
        fragmentList.add(fragment_focus);
        fragmentList.add(fragment_hot);
        fragmentList.add(fragment_near);
        // Uses the child fragment manager, so the three pages are owned by this fragment rather
        // than by the hosting activity.
        DynamicFragmentPagerAdapter adapter = new DynamicFragmentPagerAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        // A limit of 2 around the hot page keeps all three pages alive, so switching tabs never
        // recreates a fragment.
        viewPager.setOffscreenPageLimit(2);     //预加载
        // Opens on the hot page, index 1.
        viewPager.setCurrentItem(1);
        // Only onPageSelected does work: it runs after a swipe, or after a setCurrentItem that
        // actually changes the page, and restyles the tabs.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float l, int r) {

            }

            @Override
            public void onPageSelected(int position) {
                currentItem();
            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }
        });

        to_send_dynamic.setOnClickListener(v -> {
            String token = AppConf.getToken();
            // A null or empty token counts as logged out, and the tap then goes to the login route
            // instead of the send page.
            if (token != null && !token.isEmpty()) {
                ARouter.getInstance().build("/found/activity/send/dynamic").navigation();
            } else {
                ARouter.getInstance().build("/member/login").navigation();
            }
        });

    }

    @Override
    protected void initData() {
    }

    //切换 关注、热点
    @OnClick({R2.id.tv_found_focus, R2.id.tv_found_hot})
    void tabFragment(View view) {
        // Only two labels exist, so tapping can reach indexes 0 and 1 only; index 2 is reached by
        // swiping past the hot page.
        if (view.getId() == R.id.tv_found_focus) {
            viewPager.setCurrentItem(0);
        } else if (view.getId() == R.id.tv_found_hot) {
            viewPager.setCurrentItem(1);
        }
        // Called directly as well as through onPageSelected, because tapping the label of the page
        // already shown does not change the pager and so fires no selection callback. Running it
        // twice after a real change is harmless, since it only reads the current index.
        switchTopbar();
    }

    private void currentItem() {
        switchTopbar();
    }

    //切换顶栏
    private void switchTopbar() {
        // Index 0 highlights focus and 1 highlights hot; 2 (the near page, reached by swiping past
        // hot, it has no tab label) clears both.
        int i = viewPager.getCurrentItem();
        if (i == 0) {//关注
            // The active tab gets the fund_border_radius_background drawable and #333333 text; the
            // other gets fund_border_radius_bground and #69707F.
            focus.setBackground(ContextCompat.getDrawable(mContext, R.drawable.fund_border_radius_background));
            hot.setBackground(ContextCompat.getDrawable(mContext, R.drawable.fund_border_radius_bground));
            focus.setTextColor(Color.parseColor("#333333"));
            hot.setTextColor(Color.parseColor("#69707F"));
        } else if (i == 1) {//热点
            hot.setBackground(ContextCompat.getDrawable(mContext, R.drawable.fund_border_radius_background));
            focus.setBackground(ContextCompat.getDrawable(mContext, R.drawable.fund_border_radius_bground));
            focus.setTextColor(Color.parseColor("#69707F"));
            hot.setTextColor(Color.parseColor("#333333"));
        } else if (i == 2) {//附近
            hot.setBackground(ContextCompat.getDrawable(mContext, R.drawable.fund_border_radius_bground));
            focus.setBackground(ContextCompat.getDrawable(mContext, R.drawable.fund_border_radius_bground));
            focus.setTextColor(Color.parseColor("#69707F"));
            hot.setTextColor(Color.parseColor("#69707F"));
        }
    }
}
