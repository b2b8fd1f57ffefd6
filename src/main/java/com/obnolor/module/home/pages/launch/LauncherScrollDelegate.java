/*
 * Shows the introduction images in a ViewPager and reveals the start button only on the last page.
 * The pager adapter builds a center-cropped ImageView for each entry of PAGES and removes it again
 * when the pager drops the page. Tapping start stores the HAS_FIRST_LAUNCHER_APP flag in
 * LattePreference, opens the home route and finishes. The flag is set before leaving, so whatever
 * reads it at launch can skip this screen afterwards.
 */
package com.obnolor.module.home.pages.launch;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obnolor.corelibrary.constant.CatConst;
import com.obnolor.corelibrary.delegates.BaseActivity;
import com.obnolor.corelibrary.util.storage.LattePreference;
import com.obnolor.module.home.R;

/**
 * 滑动启动页：首次启动时展示，看完后进入首页，之后不再展示
 */
@Route(path = "/home/launcher/scroll")
public class LauncherScrollDelegate extends BaseActivity {

    /**
     * The array order is the page order; the page count and the last index are both taken from its
     * length, so adding an image moves the start button with it.
     */
    private static final int[] PAGES = {
            R.mipmap.launcher_scroll_1, R.mipmap.launcher_scroll_2, R.mipmap.launcher_scroll_3
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delegate_launcher_scroll);
        // onPageSelected isn't called for the first page shown, so the layout's own visibility for
        // this view decides whether start is visible on page 0.
        final View start = findViewById(R.id.tv_launcher_scroll_start);
        final ViewPager pager = findViewById(R.id.vp_launcher_scroll);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's ImageView is itself the key that instantiateItem returns.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView page = new ImageView(container.getContext());
                page.setScaleType(ImageView.ScaleType.CENTER_CROP);
                page.setImageResource(PAGES[position]);
                // The view must be added to the container and returned as the key; destroyItem
                // removes the same object.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 最后一页才显示“立即体验”
                start.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
        start.setOnClickListener(v -> {
            // The enum constant's name() is the preference key.
            LattePreference.setAppFlag(CatConst.ScrollLauncherTag.HAS_FIRST_LAUNCHER_APP.name(), true);
            ARouter.getInstance().build("/home/index").navigation();
            // finish() removes this screen, so Back from home doesn't return to it.
            finish();
        });
    }
}
