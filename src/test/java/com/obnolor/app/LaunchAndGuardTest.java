/*
 * Checks how the launcher handles a saved token at start, and the route guard that sends a visitor
 * without a token to sign-in. Each test runs inside the AppHost rule, whose backend holds a member
 * 10001. member() puts a token on that member's row, and launchedBefore() sets both first-run
 * flags so the launcher treats the run as a later start. The tests then launch LauncherDelegate or
 * navigate through ARouter, and assert on the next activity and on the token AppConf holds.
 */
package com.obnolor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.corelibrary.constant.CatConst;
import com.obnolor.corelibrary.util.UserDataUtils;
import com.obnolor.corelibrary.util.storage.LattePreference;
import com.obnolor.module.home.pages.launch.LauncherDelegate;
import com.obnolor.module.home.pages.main.HomeScreen;
import com.obnolor.module.home.pages.main.notice.NoticeListDelegate;
import com.obnolor.module.home.pages.search.SearchResult;
import com.obnolor.module.member.pages.sign.phoneRegist.SingInDelegate;
import com.obnolor.stubs.backend.BackendStub;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchAndGuardTest {

    @Rule
    public final AppHost host = new AppHost();

    /** A member of the stand-in's seed data, holding the given token. */
    private JSONObject member(String token) {
        // Finds member 10001 in host.backend's members table and sets its token field to the given
        // value.
        JSONObject member = BackendStub.find(host.backend.table("members"), "memberId", "10001");
        member.put("token", token);
        return member;
    }

    private void launchedBefore() {
        // Sets both flags: "First" in the "FirstRun" preferences and the launcher flag in
        // LattePreference. commit() writes synchronously, so the value is stored before the
        // launcher reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("FirstRun", Context.MODE_PRIVATE)
                .edit().putBoolean("First", false).commit();
        LattePreference.setAppFlag(CatConst.ScrollLauncherTag.HAS_FIRST_LAUNCHER_APP.name(), true);
    }

    @Test
    public void laterStartKeepsAKnownTokenAndGoesHome() {
        launchedBefore();
        // Saves the member JSON, token included, as the signed-in user before launch, so the
        // launcher starts out holding "known-token".
        UserDataUtils.saveUserData(member("known-token").toJSONString());

        host.launch(LauncherDelegate.class, new Intent());
        // The activity the launcher starts next, waited for up to 8000 ms.
        Activity next = host.next(8000);

        assertEquals(HomeScreen.class, next.getClass());
        assertEquals("known-token", AppConf.getToken());
    }

    @Test
    public void startClearsATokenTheBackendDoesNotKnow() {
        launchedBefore();
        // Gives the member a different token, so the "stale-token" saved below matches no member.
        member("known-token");
        UserDataUtils.saveUserData("{\"memberId\":\"10001\",\"token\":\"stale-token\"}");

        host.launch(LauncherDelegate.class, new Intent());
        // No next screen is asserted here; the 1000 ms of idling only let the launcher's start
        // work run.
        host.idle(1000);

        // A rejected token leaves AppConf's token as the empty string, not null, and removes the
        // saved user data.
        assertEquals("", AppConf.getToken());
        assertNull(UserDataUtils.getUserData());
    }

    @Test
    public void guardedRouteNeedsATokenWhitelistedOneDoesNot() {
        // No user data is saved yet, so this guarded path opens SingInDelegate instead of the
        // notice list.
        ARouter.getInstance().build("/home/notice/list").navigation();
        assertEquals(SingInDelegate.class, host.next(2000).getClass());

        // /home/search opens without any token, so the guard lets it through.
        ARouter.getInstance().build("/home/search").navigation();
        assertEquals(SearchResult.class, host.next(2000).getClass());

        // Once user data carrying the member's token is saved, the same guarded path reaches its
        // own screen.
        UserDataUtils.saveUserData(member("known-token").toJSONString());
        ARouter.getInstance().build("/home/notice/list").navigation();
        assertEquals(NoticeListDelegate.class, host.next(2000).getClass());
    }
}
