package com.obnolor.app;

import static com.obnolor.app.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnolor.corelibrary.entity.CategoryItemBean;
import com.obnolor.module.home.R;
import com.obnolor.module.home.entity.HomeListBean;
import com.obnolor.module.home.entity.home.BroadcasterBean;
import com.obnolor.module.home.pages.main.HomeScreen;
import com.obnolor.module.member.pages.sign.phoneRegist.SingInDelegate;
import com.obnolor.module.home.pages.main.found.FoundDelegate;
import com.obnolor.module.home.pages.main.index.IndexNewDelegate;
import com.obnolor.module.home.pages.main.index.fragment.HomeFollowList;
import com.obnolor.module.home.pages.main.index.fragment.HomeRecommend;
import com.obnolor.module.home.pages.main.index.fragment.HomeStrength;
import com.obnolor.module.home.pages.main.index.fragment.HomeNewComer;
import com.obnolor.module.home.pages.main.index.fragment.HomeTabFragment;
import com.obnolor.module.home.pages.main.member.MemberDelegate;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The home screen's tabs against the backend stand-in: the index tab's menu, anchors and partner
 * lists (with the filter panel), the follow list and "me" tab of a signed-in member, and the login
 * the "me" tab asks for without one.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    private static final int FOUND_TAB = 1;
    private static final int MEMBER_TAB = 3;

    @Rule
    public final AppHost host = new AppHost();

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
    public void indexTabShowsTheCategoriesAnchorsAndPartnerLists() throws Exception {
        HomeScreen home = host.launch(HomeScreen.class, new Intent(RuntimeEnvironment.getApplication(), HomeScreen.class));

        host.idle();
        RecyclerView menu = home.findViewById(R.id.rv_home_menu);
        waitFor("category menu", () -> menu.getAdapter() != null && menu.getAdapter().getItemCount() == 4);
        assertEquals(List.of("王者荣耀", "和平精英", "英雄联盟", "第五人格"), categoryNames(menu));

        RecyclerView anchors = home.findViewById(R.id.rc_host_list);
        waitFor("anchors", () -> anchors.getAdapter() != null && anchors.getAdapter().getItemCount() == 1);
        assertEquals("小鹿", ((BroadcasterBean) data(anchors).get(0)).getNickname());
        // The room queue: everyone online in the rooms.
        int online = 0;
        for (int i = 0; i < host.backend.table("rooms").size(); i++) {
            online += host.backend.table("rooms").getJSONObject(i).getIntValue("online");
        }
        assertEquals(online + "人", text(home, R.id.tv_online_number));

        // The pager opens on "推荐": every partner service, most orders first.
        ViewPager pager = home.findViewById(R.id.vp_home_content);
        assertEquals(1, pager.getCurrentItem());
        RecyclerView recommend = tab(HomeRecommend.class).rcHomeList;
        waitFor("recommend list", () -> recommend.getAdapter() != null);
        assertEquals(List.of("小鹿/301", "阿杰/303", "小鹿/302", "糖糖/304"), partners(recommend));
        assertTrue(texts(recommend).contains("小鹿"));
        assertTrue(texts(recommend).contains("国服瑶妹，稳定上星"));

        // "实力" and "新人" split the partners by orders taken.
        RecyclerView strength = tab(HomeStrength.class).rcHomeList;
        waitFor("strength list", () -> strength.getAdapter() != null);
        assertEquals(List.of("小鹿/301", "小鹿/302", "阿杰/303"), partners(strength));
        pager.setCurrentItem(3);
        host.idle();
        RecyclerView newcomer = tab(HomeNewComer.class).rcHomeList;
        waitFor("newcomer list", () -> newcomer.getAdapter() != null);
        assertEquals(List.of("糖糖/304"), partners(newcomer));

        // The filter panel on "实力", reached by a swipe: 女生 and 王者荣耀.
        pager.setCurrentItem(2);
        host.idle();
        home.findViewById(R.id.tv_choose_filtrate).performClick();
        host.idle();
        View panel = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        clickItem(panel.findViewById(R.id.rv_gender_list), "女生");
        clickItem(panel.findViewById(R.id.rc_game_list), "王者荣耀");
        panel.findViewById(R.id.tv_confirm).performClick();
        waitFor("filtered strength list", () -> partners(strength).equals(List.of("小鹿/301")));
        System.out.println("index tab: menu " + categoryNames(menu) + ", strength (女生, 王者荣耀) " + partners(strength));

        // Without a token the follow list is not asked for.
        assertNull(tab(HomeFollowList.class).rcHomeList.getAdapter());
    }

    @Test
    public void meTabWithoutATokenAsksForLogin() {
        HomeScreen home = host.launch(HomeScreen.class, new Intent(RuntimeEnvironment.getApplication(), HomeScreen.class));
        host.idle();
        ShadowToast.reset();

        bottomTab(home, MEMBER_TAB).performClick();
        host.idle();

        // The sign-in page (/member/login) opens, and the tab stays where it was.
        assertEquals(SingInDelegate.class, host.next(2000).getClass());
        assertTrue(MemberDelegate.instance.isHidden());
        assertTrue(!IndexNewDelegate.instance.isHidden());
    }

    @Test
    public void signedInCustomerSeesTheFollowListAndHisProfile() throws Exception {
        host.signIn("10001");
        HomeScreen home = host.launch(HomeScreen.class, new Intent(RuntimeEnvironment.getApplication(), HomeScreen.class));

        // "关注": the partners the member follows.
        RecyclerView follow = tab(HomeFollowList.class).rcHomeList;
        waitFor("follow list", () -> follow.getAdapter() != null);
        assertEquals(List.of("阿杰/303"), partners(follow));

        bottomTab(home, MEMBER_TAB).performClick();
        TextView nickname = home.findViewById(R.id.tv_member_center_nickname);
        waitFor("me tab", () -> "阿狸".contentEquals(nickname.getText()));
        assertTrue(!MemberDelegate.instance.isHidden());
        assertEquals("周末一起开黑，带我上分", text(home, R.id.tv_member_center_description));
        assertEquals("10001", text(home, R.id.tv_member_center_id));
        assertEquals("24岁", text(home, R.id.tv_user_age));
        assertEquals("1", text(home, R.id.tv_member_center_focus));
        assertEquals("0", text(home, R.id.tv_member_center_fans));
        assertEquals("1", text(home, R.id.tv_member_center_read));
        assertEquals("1", text(home, R.id.tv_member_center_footprint));
        // A customer sees the invitation to become a partner.
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_member_average_user).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ll_member_accompany_user).getVisibility());
        assertEquals("成为夜猫子去接单", text(home, R.id.tv_audit_text));
        RecyclerView menu = home.findViewById(R.id.rv_member_center_menu_list);
        assertEquals(8, menu.getAdapter().getItemCount());
        System.out.println("我的 signed in: " + nickname.getText());
    }

    @Test
    public void signedInPartnerSeesHisSkillsAndIncome() {
        host.signIn("20001");
        HomeScreen home = host.launch(HomeScreen.class, new Intent(RuntimeEnvironment.getApplication(), HomeScreen.class));
        host.idle();

        bottomTab(home, MEMBER_TAB).performClick();
        waitFor("partner panel", () -> "2个技能接单中".equals(text(home, R.id.tv_member_skills_count)));
        assertEquals("小鹿", text(home, R.id.tv_member_center_nickname));
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_member_accompany_user).getVisibility());
        assertEquals("268.00", text(home, R.id.tv_member_price));
        assertEquals(2, ((ViewGroup) home.findViewById(R.id.rl_member_order)).getChildCount());
        assertEquals("+2", text(home, R.id.tv_member_number));
    }

    @Test
    public void foundTabLoadsTheFeedFragment() {
        HomeScreen home = host.launch(HomeScreen.class, new Intent(RuntimeEnvironment.getApplication(), HomeScreen.class));
        host.idle();
        ShadowToast.reset();

        bottomTab(home, FOUND_TAB).performClick();
        if (!inBuild("com.obnolor.module.found.pages.dynamic.DynamicFocus")) {
            // module.found is not in the build yet: ARouter finds no /found/activity/focus and
            // FoundDelegate adds the null it returns, which the fragment manager refuses.
            try {
                host.idle();
                throw new AssertionError("FoundDelegate added a feed without module.found");
            } catch (NullPointerException expected) {
                String toast = ShadowToast.getTextOfLatestToast();
                System.out.println("发现 without module.found: " + toast);
                assertTrue(String.valueOf(toast), toast != null && toast.contains("/found/activity/focus"));
            }
            return;
        }
        host.idle();
        FoundDelegate found = null;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FoundDelegate) found = (FoundDelegate) fragment;
        }
        assertNotNull(found);
        assertTrue(!found.isHidden() && IndexNewDelegate.instance.isHidden());
        assertEquals(1, found.getChildFragmentManager().getFragments().size());
    }

    // region helpers

    private void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("not reached: " + what);
            host.idle(50);
        }
        host.idle(50);
    }

    private static boolean inBuild(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private static View bottomTab(Activity home, int index) {
        return ((ViewGroup) home.findViewById(R.id.bottom_bar)).getChildAt(index);
    }

    @SuppressWarnings("unchecked")
    private static <T extends HomeTabFragment> T tab(Class<T> type) throws ReflectiveOperationException {
        Field instance = type.getDeclaredField("instance");
        instance.setAccessible(true);
        return (T) instance.get(null);
    }

    private static List<?> data(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    private static List<String> categoryNames(RecyclerView menu) {
        List<String> names = new ArrayList<>();
        for (Object item : data(menu)) names.add(((CategoryItemBean) item).getName());
        return names;
    }

    /** The list's rows as nickname/serviceId. */
    private static List<String> partners(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        if (list.getAdapter() == null) return rows;
        for (Object item : data(list)) {
            HomeListBean bean = (HomeListBean) item;
            rows.add(bean.getNickname() + "/" + bean.getServiceId());
        }
        return rows;
    }

    /** Clicks the laid-out row of a list that shows the text. */
    private void clickItem(RecyclerView list, String text) {
        waitFor("row " + text, () -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(text)) {
                row.performClick();
                host.idle(50);
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // endregion
}
