package com.obnolor.module.home;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.obnolor.app.AppHost;
import com.obnolor.module.home.pages.main.HomeScreen;
import com.obnolor.module.home.pages.main.index.IndexNewDelegate;
import com.obnolor.module.home.pages.main.index.fragment.HomeFollowList;
import com.obnolor.module.home.pages.main.index.fragment.HomeNewComer;
import com.obnolor.module.home.pages.main.index.fragment.HomeRecommend;
import com.obnolor.module.home.pages.main.index.fragment.HomeStrength;
import com.obnolor.module.home.pages.main.member.MemberDelegate;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The index tab's quick-order entry (the open quick order's list, else the page to create one;
 * login without a token) and its voice-room entries.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeIndexEntriesTest {

    @Rule
    public final AppHost host = new AppHost();
    private final HomeScreens screens = new HomeScreens(host);

    /** The tabs keep their fragments in statics; a new process would start without them. */
    @Before
    public void freshProcess() throws Exception {
        for (Class<?> tab : new Class<?>[]{IndexNewDelegate.class, MemberDelegate.class, HomeFollowList.class,
                HomeRecommend.class, HomeStrength.class, HomeNewComer.class}) {
            Field instance = tab.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Test
    public void quickOrderOpensTheOpenOrderOrTheCreatePage() {
        host.signIn("10001");
        HomeScreen home = host.launch(HomeScreen.class, new Intent(RuntimeEnvironment.getApplication(), HomeScreen.class));
        host.idle();

        // No quick order open: the page to create one.
        screens.tap(home.findViewById(R.id.ll_quick_order));
        screens.started("/order/quick/create");

        // With one open (as creating it leaves it): its list.
        JSONObject open = new JSONObject(true);
        open.put("memberId", "10001");
        host.backend.table("quickOrders").add(open);
        screens.tap(home.findViewById(R.id.ll_quick_order));
        screens.started("/order/quick/list");
    }

    @Test
    public void quickOrderWithoutATokenAsksForLoginAndTheRoomsNeedNone() {
        HomeScreen home = host.launch(HomeScreen.class, new Intent(RuntimeEnvironment.getApplication(), HomeScreen.class));
        host.idle();

        screens.tap(home.findViewById(R.id.ll_quick_order));
        screens.started("/member/login");

        // Both room entries open the room list.
        screens.tap(home.findViewById(R.id.ll_link_rom_list));
        screens.started("/room/chat/home/list");
        screens.tap(home.findViewById(R.id.ll_link_to_rom_list));
        screens.started("/room/chat/home/list");
    }
}
