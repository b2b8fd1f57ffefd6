/*
 * Tests the partner application flow under Robolectric: the agreement on ApplyForPartner leads to
 * ApplyLateNight for the avatar upload, then to ChooseCategory, which sends an uncertified member
 * to CertificationUser and a certified one to CertificationSkills. AppHost signs members in and
 * hands over each next screen, while PartnerScreens, built on the same host, clicks views, finds
 * dialogs and rows, waits, and reads member rows from the backend.
 */
package com.obnolor.module.partner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.obnolor.app.AppHost;
import com.obnolor.module.partner.pages.StrategyDelegate;
import com.obnolor.module.partner.pages.applyLateNight.ApplyLateNight;
import com.obnolor.module.partner.pages.certification.ApplyForPartner;
import com.obnolor.module.partner.pages.certification.CertificationSkills;
import com.obnolor.module.partner.pages.certification.CertificationUser;
import com.obnolor.module.partner.pages.certification.ChooseCategory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Applying to be a partner: the agreement, the avatar, the category; the code sends a member
 * without real-name certification to it, a certified one straight to the skill.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplyForPartnerTest {

    @Rule
    public final AppHost host = new AppHost();
    /**
     * Created after host in field order, so it wraps this test's own host instance.
     */
    private final PartnerScreens screens = new PartnerScreens(host);

    @Test
    public void aNewMemberReadsTheAgreementUploadsHisAvatarAndIsSentToRealNameCertification() throws Exception {
        host.signIn("10001");
        ApplyForPartner apply = host.launch(ApplyForPartner.class,
                new Intent(RuntimeEnvironment.getApplication(), ApplyForPartner.class));

        // The guide behind the top bar's right button.
        screens.clickRight(apply, R.id.top_bar_skill_detail_back);
        // The top bar's right button opens the guide screen.
        assertTrue(host.next(2000) instanceof StrategyDelegate);

        screens.click(apply.findViewById(R.id.tv_link_next));
        // Reading the agreement in the dialog is what leads on to the avatar screen.
        screens.click(screens.dialog(apply).findViewById(R.id.tv_read_agreement));
        Activity next = host.next(2000);
        // The screen's string is the message, so a failure shows which screen opened instead.
        assertTrue(String.valueOf(next), next instanceof ApplyLateNight);

        // The avatar: a picture from the gallery, cropped, uploaded, then set as the icon.
        host.pickImage(next, next.findViewById(R.id.tv_re_upload_avatar));
        // Waits until the member row's icon becomes an address on the loopback host, meaning the
        // upload was stored and set.
        screens.waitFor("the new icon", () -> screens.member("10001").getString("icon").startsWith("http://127.0.0.1"));
        String icon = screens.member("10001").getString("icon");
        // The bytes stored under that address must be the cropped picture the upload sent.
        assertArrayEquals("cropped picture".getBytes("UTF-8"), host.backend.file(icon));
        System.out.println("avatar: " + icon);

        // The avatar screen's top bar right button moves on to choosing a category.
        screens.clickRight(next, R.id.top_bar_apply_back);
        Activity choose = host.next(2000);
        assertTrue(String.valueOf(choose), choose instanceof ChooseCategory);
        RecyclerView grid = choose.findViewById(R.id.rc_category_list);
        screens.waitFor("categories", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 4);
        // Tapping row 1's image picks the category passed on as categoryId "2".
        screens.click(screens.row(grid, 1).findViewById(R.id.iv_category_menu_img));

        // Not certified yet (authState -1): real-name certification, for 和平精英.
        Activity realName = host.next(3000);
        assertTrue(String.valueOf(realName), realName instanceof CertificationUser);
        // The chosen category is carried to real-name certification as a string extra.
        assertEquals("2", realName.getIntent().getStringExtra("categoryId"));
    }

    @Test
    public void aCertifiedPartnerChoosesAGameHeHasNoSkillInAndGoesToSkillCertification() {
        host.signIn("20004");
        ChooseCategory choose = host.launch(ChooseCategory.class,
                new Intent(RuntimeEnvironment.getApplication(), ChooseCategory.class).putExtra("isToList", true));
        // Launched with isToList true, which must be passed on to the skill screen.
        RecyclerView grid = choose.findViewById(R.id.rc_category_list);
        // 20004 has skills in 王者荣耀, 和平精英 and 英雄联盟: only 第五人格 is left.
        screens.waitFor("categories", () -> grid.getAdapter() != null);
        // The grid lists only the category this partner has no skill in.
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("第五人格", AppHost.texts(screens.row(grid, 0)).get(0));
        screens.click(screens.row(grid, 0).findViewById(R.id.iv_category_menu_img));

        Activity skills = host.next(3000);
        assertNotNull(skills);
        assertTrue(String.valueOf(skills), skills instanceof CertificationSkills);
        // Category "4" and isToList are both carried over to skill certification.
        assertEquals("4", skills.getIntent().getStringExtra("categoryId"));
        assertTrue(skills.getIntent().getBooleanExtra("isToList", false));
    }
}
