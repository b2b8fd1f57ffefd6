/*
 * Robolectric tests of the level centre and the module's manifest entries. The first test opens
 * the centre from the me tab and reads the member page. It then switches the ViewPager to the
 * noble page and checks the name, level labels, points remaining and progress. It also checks each
 * page's level dialog and the rules screen. The second test looks up every activity of the module
 * in the package manager. The pages are fragments inside the centre, found by class through page
 * and find, which wait until the fragment has a view.
 */
package com.obnolor.module.vip.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.obnolor.app.AppHost;
import com.obnolor.module.vip.level.pages.VipLevelDelegate;
import com.obnolor.module.vip.level.pages.member.VipLevelMemberDelegate;
import com.obnolor.module.vip.level.pages.noble.VipLevelNobleDelegate;
import com.obnolor.module.vip.level.pages.role.VipLevelRuleDelegate;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The level centre as the "me" tab opens it: the member and noble levels of the signed-in member
 * from the backend stand-in, and the rules page.
 */
@RunWith(RobolectricTestRunner.class)
public class VipLevelTest {

    @Rule
    public final AppHost host = new AppHost();
    private final VipScreens screens = new VipScreens(host);

    @Before
    public void freshProcess() throws Exception {
        VipScreens.freshProcess();
    }

    @Test
    public void levelCentreShowsMemberAndNobleLevelsAndTheRules() {
        host.signIn("10001");
        Activity centre = screens.fromMeTab("会员中心");
        assertEquals(VipLevelDelegate.class, centre.getClass());

        // 会员中心: 320 of 500 points, 白银 on the way to 黄金.
        View member = page(centre, VipLevelMemberDelegate.class);
        screens.waitFor("member level", () -> "阿狸".equals(VipScreens.text(member, R.id.tv_vip_user_name)));
        assertEquals("白银会员", VipScreens.text(member, R.id.tv_vip_start));
        assertEquals("黄金会员", VipScreens.text(member, R.id.tv_vip_end));
        // 180 is the points still needed: 500 − 320.
        assertEquals("180", VipScreens.text(member, R.id.tv_vip_member_experience));
        // Progress is the share already earned: 320 / 500 = 0.64, shown as 64.
        assertEquals(64, ((ProgressBar) member.findViewById(R.id.pb_vip)).getProgress());
        // 等级特权: a tap on a level shows how it is reached.
        assertLevelDialog(member.findViewById(R.id.rc_vip_member_list), "黄金会员", "消费满500成长值升级", "升级到V3解锁此技能");

        // 贵族中心: 1200 of 5000, 子爵 on the way to 伯爵.
        ((ViewPager) centre.findViewById(R.id.vp_vip_level)).setCurrentItem(1);
        // Idling lets the ViewPager create the noble fragment before page looks it up.
        host.idle();
        View noble = page(centre, VipLevelNobleDelegate.class);
        screens.waitFor("noble level", () -> "阿狸".equals(VipScreens.text(noble, R.id.tv_noble_user_name)));
        assertEquals("子爵", VipScreens.text(noble, R.id.tv_vip_start));
        assertEquals("伯爵", VipScreens.text(noble, R.id.tv_vip_end));
        // 5000 − 1200 = 3800 points still needed.
        assertEquals("3800", VipScreens.text(noble, R.id.tv_vip_member_experience));
        // 1200 / 5000 = 0.24, shown as 24.
        assertEquals(24, ((ProgressBar) noble.findViewById(R.id.pb_vip)).getProgress());
        assertLevelDialog(noble.findViewById(R.id.rc_vip_noble_list), "伯爵", "贵族值满5000晋升", "升级到伯爵解锁此技能");

        // The help icon opens the rules; its back button closes them.
        centre.findViewById(R.id.iv_vip_help).performClick();
        Activity rules = screens.next();
        assertEquals(VipLevelRuleDelegate.class, rules.getClass());
        // The back button is found by the text of the home_back string, not by id.
        screens.tapText(rules.findViewById(R.id.top_bar_back), rules.getString(R.string.home_back));
        assertTrue(rules.isFinishing());
    }

    @Test
    public void everyScreenOfTheModuleIsRegistered() throws Exception {
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        // Names are relative to com.obnolor.module.vip.level: the first is a bare class name, and
        // the others sit under pages.
        for (String screen : new String[]{"VipLevelMainActivity", "pages.VipLevelDelegate",
                "pages.role.VipLevelRuleDelegate", "pages.theme.ThemeDelegate", "pages.theme.ThemeMeDelegate",
                "pages.theme.ThemeHomeEffects", "pages.webView.CommonWebViewActivity"}) {
            ComponentName name = new ComponentName(RuntimeEnvironment.getApplication(),
                    "com.obnolor.module.vip.level." + screen);
            // getActivityInfo throws NameNotFoundException for a missing activity, which fails the
            // test through the declared exception.
            assertNotNull(screen, packages.getActivityInfo(name, 0));
        }
    }

    private void assertLevelDialog(RecyclerView levels, String name, String desc, String privilege) {
        screens.tap(levels, name, R.id.ll_level);
        // The latest dialog is the one the tap just showed; its decor view holds the text views
        // being checked.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(name, VipScreens.text(dialog, R.id.tv_vip_level_logo));
        assertEquals(desc, VipScreens.text(dialog, R.id.tv_vip_level_desc));
        assertEquals(privilege, VipScreens.text(dialog, R.id.tv_vip_privilege));
        // Closes the dialog with its own close icon before the next check.
        dialog.findViewById(R.id.iv_vip_close).performClick();
    }

    private View page(Activity centre, Class<? extends Fragment> type) {
        // Waits until the fragment exists and has created its view; find is called twice because
        // the fragment may be absent at first.
        screens.waitFor(type.getSimpleName(), () -> find(centre, type) != null && find(centre, type).getView() != null);
        return find(centre, type).getView();
    }

    private static Fragment find(Activity centre, Class<? extends Fragment> type) {
        // Only the activity's top-level fragments are searched; it returns the first of the given
        // class, or null if there is none.
        for (Fragment fragment : ((AppCompatActivity) centre).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment;
        }
        return null;
    }
}
