/*
 * Hosts the four bottom tabs and limits the last two to logged-in users. setItems returns the tab
 * fragments in insertion order, so positions run from 0 (home) to 3 (me). checkLogin rejects
 * positions from NOTICE_TAB upward while the token is empty and opens the login screen instead.
 * Each accepted position is recorded in AppConfig.HOME_INDEX. A GoHomeEventMsg, received on the
 * main thread while the screen is registered, jumps back to the first tab. Registration happens in
 * init and ends in onDestroy.
 */
package com.obnolor.module.home.pages.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.config.AppConfig;
import com.obnolor.corelibrary.delegates.bottom.BaseBottomDelegate;
import com.obnolor.corelibrary.delegates.bottom.BottomTabBean;
import com.obnolor.corelibrary.delegates.bottom.ItemBuilder;
import com.obnolor.corelibrary.event.GoHomeEventMsg;
import com.obnolor.module.home.R;
import com.obnolor.module.home.pages.main.found.FoundDelegate;
import com.obnolor.module.home.pages.main.index.IndexNewDelegate;
import com.obnolor.module.home.pages.main.member.MemberDelegate;
import com.obnolor.module.home.pages.main.notice.NoticeDelegate;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.LinkedHashMap;

/**
 * 首页：底部四个标签（首页、发现、消息、我的）
 */
@Route(path = "/home/index")
public class HomeScreen extends BaseBottomDelegate {

    /**
     * Serves both as the tab shown first and as the child index of that tab in bottom_bar.
     */
    private static final int INDEX_TAB = 0;
    /**
     * Every position from 2 upward needs a login, so adding a tab after "我的" puts it behind login
     * too.
     */
    private static final int NOTICE_TAB = 2;

    @Override
    public void init(@Nullable Bundle savedInstanceState) {
        // Paired with unregister in onDestroy; without it the bus would keep a reference to this
        // activity after it is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public LinkedHashMap<BottomTabBean, Fragment> setItems(ItemBuilder builder) {
        // A LinkedHashMap keeps insertion order, which is the left-to-right order of the tabs and
        // the positions passed to checkLogin.
        return builder
                .addItem(new BottomTabBean(R.mipmap.home_tab_index_normal, R.mipmap.home_tab_index_selected, "首页"), IndexNewDelegate.getInstance("index"))
                .addItem(new BottomTabBean(R.mipmap.home_tab_found_normal, R.mipmap.home_tab_found_selected, "发现"), FoundDelegate.getInstance("found"))
                .addItem(new BottomTabBean(R.mipmap.home_tab_notice_normal, R.mipmap.home_tab_notice_selected, "消息"), NoticeDelegate.getInstance("notice"))
                .addItem(new BottomTabBean(R.mipmap.home_tab_member_normal, R.mipmap.home_tab_member_selected, "我的"), MemberDelegate.getInstance("member"))
                .build();
    }

    @Override
    public int setIndexDelegate() {
        return INDEX_TAB;
    }

    @Override
    public int setClickedColor() {
        return ContextCompat.getColor(this, R.color.colorAccent);
    }

    /**
     * 消息和我的需要登录
     */
    @Override
    public boolean checkLogin(int position) {
        // Example: position 3 with an empty token opens /member/login and returns false, leaving
        // HOME_INDEX unchanged; positions 0 and 1 never check the token.
        if (position >= NOTICE_TAB && AppConf.getToken().isEmpty()) {
            ARouter.getInstance().build("/member/login").navigation();
            return false;
        }
        AppConfig.HOME_INDEX = position;
        return true;
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no event reaches a screen being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoHome(GoHomeEventMsg msg) {
        // Takes the first child of the bottom bar and passes it to onClick, the same path as a tap
        // on that tab.
        View indexTab = ((ViewGroup) findViewById(R.id.bottom_bar)).getChildAt(INDEX_TAB);
        onClick(indexTab);
    }
}
