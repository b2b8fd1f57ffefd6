/*
 * Robolectric tests of the theme shop (ThemeDelegate), the member's own themes (ThemeMeDelegate)
 * and the home-effect preview (ThemeHomeEffects), run against the data in host.backend. Each test
 * clears the home tabs' statics first. It then opens the shop, either from the me tab or by
 * ARouter through openShop, waits for adapter data to arrive, and taps rows by the text they show.
 * Wearing a theme writes to the memberThemes table, and memberTheme reads a row back by id to
 * check its open flag. The list helpers cast each adapter item to the bean type that list holds.
 */
package com.obnolor.module.vip.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.obnolor.app.AppHost;
import com.obnolor.corelibrary.app.AppConf;
import com.obnolor.module.vip.level.data.protocol.ThemeListBean;
import com.obnolor.module.vip.level.data.protocol.ThemeMeHomeListbean;
import com.obnolor.module.vip.level.data.protocol.ThemeTitleBean;
import com.obnolor.module.vip.level.pages.VipLevelDelegate;
import com.obnolor.module.vip.level.pages.theme.ThemeDelegate;
import com.obnolor.module.vip.level.pages.theme.ThemeHomeEffects;
import com.obnolor.module.vip.level.pages.theme.ThemeMeDelegate;
import com.obnolor.module.vip.level.pages.webView.CommonWebViewActivity;
import com.obnolor.stubs.backend.BackendStub;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Themes (dress-up) against the backend stand-in: browsing the shop by type, claiming (the
 * activity page, the level centre, or the refusal of an ended activity), wearing one of the
 * member's own themes and seeing it worn after, and the home-effect preview.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeTest {

    @Rule
    public final AppHost host = new AppHost();
    /**
     * Built on this test's host, so its waits and taps idle the same host that launched the
     * screens.
     */
    private final VipScreens screens = new VipScreens(host);

    @Before
    public void freshProcess() throws Exception {
        // Clears the static instance fields of the home tabs. Without this, a test could see
        // fragments left over from an earlier test's home screen.
        VipScreens.freshProcess();
    }

    @Test
    public void shopFromTheMeTabBrowsesThemesByType() {
        // The sign-in must come first, because fromMeTab waits for the me tab to load a non-empty
        // nickname.
        host.signIn("10001");
        Activity shop = screens.fromMeTab("个性装扮");
        assertEquals(ThemeDelegate.class, shop.getClass());

        RecyclerView titles = shop.findViewById(R.id.rl_theme_title);
        RecyclerView items = shop.findViewById(R.id.rl_theme_list);
        // Tab data arrives after the screen opens, so the test waits for all four tabs before
        // reading their names.
        screens.waitFor("type tabs", () -> VipScreens.data(titles).size() == 4);
        assertEquals(List.of("头像框", "座位框", "入场特效", "主页特效"), titleNames(titles));
        // The first type is open: its themes, none of them worn.
        screens.waitFor("avatar frames", () -> names(items).equals(List.of("星河头像框", "樱花头像框", "黄金头像框")));
        // The first type has no worn theme, so the worn-theme preview image stays hidden.
        assertEquals(View.GONE, shop.findViewById(R.id.ll_wrap_image).getVisibility());

        // 座位框: the worn seat frame shows on the preview.
        screens.tap(titles, "座位框", R.id.tv_them_text);
        screens.waitFor("seat frames", () -> names(items).equals(List.of("流光座位框", "节日座位框")));
        screens.waitFor("worn seat frame", () -> shop.findViewById(R.id.ll_wrap_image).getVisibility() == View.VISIBLE);
        // checks reads each tab's check flag in order; after the tap only the second tab, 座位框, is
        // checked.
        assertEquals(List.of(false, true, false, false), checks(titles));

        // 入场特效: one row each, the first previewed.
        screens.tap(titles, "入场特效", R.id.tv_them_text);
        screens.waitFor("entry effects", () -> names(items).equals(List.of("炫彩入场", "王者降临")));
        // Entry effects show the animated border preview.
        assertEquals(View.VISIBLE, shop.findViewById(R.id.ll_anim_border).getVisibility());
        // The tap goes to the row's ll_border_context child rather than item_them_wrap.
        screens.tap(items, "炫彩入场", R.id.ll_border_context);
        assertEquals("立即获得", VipScreens.text(shop, R.id.tv_theme_submit));
    }

    @Test
    public void claimingAThemeOfAnEndedActivityIsRefused() {
        // openShop signs in 10001 only when no token is held yet.
        ThemeDelegate shop = openShop();
        RecyclerView items = shop.findViewById(R.id.rl_theme_list);
        screens.waitFor("avatar frames", () -> VipScreens.data(items).size() == 3);

        screens.tap(items, "樱花头像框", R.id.item_them_wrap);
        // This frame is not claimable, so the submit button reads 暂未获得.
        assertEquals("暂未获得", VipScreens.text(shop, R.id.tv_theme_submit));
        ShadowToast.reset();
        shop.findViewById(R.id.tv_theme_submit).performClick();
        host.idle();
        assertEquals("当前活动暂不可领取", ShadowToast.getTextOfLatestToast());
        // A refused claim starts no screen; host.next finds nothing within 300.
        assertNull(host.next(300));
    }

    @Test
    public void claimingOpensTheActivityPageOrTheLevelCentre() {
        ThemeDelegate shop = openShop();
        RecyclerView items = shop.findViewById(R.id.rl_theme_list);
        screens.waitFor("avatar frames", () -> VipScreens.data(items).size() == 3);

        // An activity's theme: its page, for this member and theme.
        screens.tap(items, "星河头像框", R.id.item_them_wrap);
        // An activity theme can be claimed, so the submit button reads 立即获得, and tapping it opens
        // the web page.
        assertEquals("立即获得", VipScreens.text(shop, R.id.tv_theme_submit));
        shop.findViewById(R.id.tv_theme_submit).performClick();
        Activity page = screens.next();
        assertEquals(CommonWebViewActivity.class, page.getClass());
        // Idling lets the web page add its fragment before it is looked up in
        // container_framelayout.
        host.idle();
        Fragment web = ((AppCompatActivity) page).getSupportFragmentManager().findFragmentById(R.id.container_framelayout);
        // The URL is built from memberId 10001 and theme id 101, and the fragment receives it
        // under url_key.
        assertEquals("https://web.backend.example/theme/activity?memberId=10001&id=101",
                web.getArguments().getString("url_key"));

        // A level's theme: the level centre.
        screens.tap(items, "黄金头像框", R.id.item_them_wrap);
        // 黄金头像框 opens the level centre (VipLevelDelegate) instead of a web page.
        shop.findViewById(R.id.tv_theme_submit).performClick();
        assertEquals(VipLevelDelegate.class, screens.next().getClass());
    }

    @Test
    public void wearingOneOfMyThemesShowsItWornAfter() {
        ThemeDelegate shop = openShop();
        screens.waitFor("avatar frames", () -> VipScreens.data(shop.findViewById(R.id.rl_theme_list)).size() == 3);
        assertEquals(View.GONE, shop.findViewById(R.id.ll_wrap_image).getVisibility());

        // "我的装扮": the member's own avatar frames.
        screens.tapText(shop.findViewById(R.id.top_bar_theme), "我的装扮");
        // The top bar's "我的装扮" opens ThemeMeDelegate, whose list holds ThemeMeHomeListbean items.
        Activity mine = screens.next();
        assertEquals(ThemeMeDelegate.class, mine.getClass());
        RecyclerView items = mine.findViewById(R.id.rl_theme_list);
        screens.waitFor("my avatar frames", () -> ownedNames(items).equals(List.of("星河头像框", "黄金头像框")));

        screens.tap(items, "星河头像框", R.id.item_them_wrap);
        assertEquals("保存装扮", VipScreens.text(mine, R.id.tv_theme_submit));
        // Saving makes the submit button switch to 取消装扮, and it sets the row with id 9001 in
        // memberThemes to open "1".
        mine.findViewById(R.id.tv_theme_submit).performClick();
        screens.waitFor("worn", () -> "取消装扮".equals(VipScreens.text(mine, R.id.tv_theme_submit)));
        assertEquals("1", memberTheme("9001").getString("open"));

        // Opened again, the shop shows the worn frame and my themes mark it worn.
        ThemeDelegate again = openShop();
        // A second shop instance now shows the worn-frame preview, which was hidden before the
        // save.
        screens.waitFor("worn avatar frame", () -> again.findViewById(R.id.ll_wrap_image).getVisibility() == View.VISIBLE);
        // The /vip/theme/delegate/me route opens my themes directly, with the same avatar and name
        // extras that openShop passes to the shop.
        ARouter.getInstance().build("/vip/theme/delegate/me")
                .withString("mAvatar", "https://img.backend.example/icon/10001.png").withString("mUserName", "阿狸")
                .navigation();
        Activity mineAgain = screens.next();
        RecyclerView itemsAgain = mineAgain.findViewById(R.id.rl_theme_list);
        screens.waitFor("my avatar frames", () -> VipScreens.data(itemsAgain).size() == 2);
        assertEquals(View.VISIBLE, mineAgain.findViewById(R.id.ll_wrap_image).getVisibility());
        screens.tap(itemsAgain, "星河头像框", R.id.item_them_wrap);
        // The worn item now offers 取消装扮 instead of 保存装扮.
        assertEquals("取消装扮", VipScreens.text(mineAgain, R.id.tv_theme_submit));
    }

    @Test
    public void homeEffectsArePreviewedClaimedAndWorn() {
        ThemeDelegate shop = openShop();
        RecyclerView titles = shop.findViewById(R.id.rl_theme_title);
        screens.waitFor("type tabs", () -> VipScreens.data(titles).size() == 4);
        screens.tap(titles, "主页特效", R.id.tv_them_text);
        RecyclerView items = shop.findViewById(R.id.rl_theme_list);
        screens.waitFor("home effects", () -> names(items).equals(List.of("星空主页", "烟花主页")));

        // The shop's preview: the first effect, claimable; an ended one is refused.
        screens.tap(items, "星空主页", R.id.item_them_wrap);
        // In the shop, tapping a home effect opens the ThemeHomeEffects preview screen rather than
        // only selecting the row.
        Activity preview = screens.next();
        assertEquals(ThemeHomeEffects.class, preview.getClass());
        screens.waitFor("effect", () -> "星空主页".equals(VipScreens.text(preview, R.id.tv_theme_name)));
        assertEquals("活动获得", VipScreens.text(preview, R.id.tv_theme_life));
        assertEquals("立即获得", VipScreens.text(preview, R.id.tv_theme_submit));
        // The preview has its own effect list, rl_effects_name. Picking the second effect there
        // switches the submit button to 暂未获得.
        screens.tap(preview.findViewById(R.id.rl_effects_name), "烟花主页", R.id.item_them_wrap);
        assertEquals("暂未获得", VipScreens.text(preview, R.id.tv_theme_submit));
        ShadowToast.reset();
        preview.findViewById(R.id.tv_theme_submit).performClick();
        host.idle();
        assertEquals("当前活动暂不可领取", ShadowToast.getTextOfLatestToast());

        // My home effects ("我的装扮", 主页特效): the preview wears the one I own.
        preview.finish();
        // Because the preview was finished, the shop's top bar opens my themes as the next screen.
        screens.tapText(shop.findViewById(R.id.top_bar_theme), "我的装扮");
        Activity me = screens.next();
        RecyclerView myTitles = me.findViewById(R.id.rl_theme_title);
        screens.waitFor("my type tabs", () -> VipScreens.data(myTitles).size() == 4);
        screens.tap(myTitles, "主页特效", R.id.tv_them_text);
        RecyclerView myItems = me.findViewById(R.id.rl_theme_list);
        // My home effects hold only 星空主页, read as ThemeMeHomeListbean items.
        screens.waitFor("my home effects", () -> ownedNames(myItems).equals(List.of("星空主页")));
        screens.tap(myItems, "星空主页", R.id.item_them_wrap);
        // In my themes, tapping a home effect also opens a preview, and there it offers 保存装扮.
        Activity mine = screens.next();
        assertEquals(ThemeHomeEffects.class, mine.getClass());
        screens.waitFor("my effect", () -> "星空主页".equals(VipScreens.text(mine, R.id.tv_theme_name)));
        assertEquals("保存装扮", VipScreens.text(mine, R.id.tv_theme_submit));
        mine.findViewById(R.id.tv_theme_submit).performClick();
        screens.waitFor("worn", () -> "取消装扮".equals(VipScreens.text(mine, R.id.tv_theme_submit)));
        // Saving from the preview sets the row with id 9005 to open "1".
        assertEquals("1", memberTheme("9005").getString("open"));
    }

    /** Signs 10001 in and opens the shop as the "me" tab does, with the profile's avatar and name. */
    private ThemeDelegate openShop() {
        // The token check lets a second openShop in the same test reuse the sign-in.
        if (AppConf.getToken().isEmpty()) host.signIn("10001");
        ARouter.getInstance().build("/vip/theme/delegate")
                .withString("mAvatar", "https://img.backend.example/icon/10001.png").withString("mUserName", "阿狸")
                .navigation();
        // The cast fails if the next started screen is anything other than the shop.
        return (ThemeDelegate) screens.next();
    }

    private JSONObject memberTheme(String id) {
        // BackendStub.find returns the row of memberThemes whose id field equals the given id.
        return BackendStub.find(host.backend.table("memberThemes"), "id", id);
    }

    private static List<String> titleNames(RecyclerView titles) {
        List<String> names = new ArrayList<>();
        // The tab list holds ThemeTitleBean items; any other item type would throw a
        // ClassCastException here.
        for (Object item : VipScreens.data(titles)) names.add(((ThemeTitleBean) item).getName());
        return names;
    }

    private static List<Boolean> checks(RecyclerView titles) {
        List<Boolean> checks = new ArrayList<>();
        for (Object item : VipScreens.data(titles)) checks.add(((ThemeTitleBean) item).getCheck());
        return checks;
    }

    private static List<String> names(RecyclerView items) {
        List<String> names = new ArrayList<>();
        // Shop lists hold ThemeListBean items; my-theme lists must use ownedNames instead.
        for (Object item : VipScreens.data(items)) names.add(((ThemeListBean) item).getName());
        return names;
    }

    private static List<String> ownedNames(RecyclerView items) {
        List<String> names = new ArrayList<>();
        for (Object item : VipScreens.data(items)) names.add(((ThemeMeHomeListbean) item).getName());
        return names;
    }
}
