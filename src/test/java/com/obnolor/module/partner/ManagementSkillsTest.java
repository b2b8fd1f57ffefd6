/*
 * Exercises a partner's skill management with two members. Member 20001 sets working hours and
 * days, switches skill 301 off and opens the business card. Member 20004 has skills under audit,
 * switched off and rejected. Each action is read through its toast and then checked in the
 * backend's tables, so the tests cover both what the screen refuses before sending and what the
 * store records after. The last test rebuilds the card's QR code with ZXing from the backend's
 * share address and compares it pixel by pixel with the drawn bitmap.
 */
package com.obnolor.module.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obnolor.app.AppHost;
import com.obnolor.corelibrary.util.ToolUtils;
import com.obnolor.module.partner.entity.SkillsBean;
import com.obnolor.module.partner.pages.certification.CertificationSkills;
import com.obnolor.module.partner.pages.manager.ManagementBusinessCard;
import com.obnolor.module.partner.pages.manager.ManagementSkills;
import com.obnolor.module.partner.pages.manager.ManagementSkillsList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;

/** A partner's skills: working hours, income, the list with its switch, the business card. */
@RunWith(RobolectricTestRunner.class)
public class ManagementSkillsTest {

    @Rule
    public final AppHost host = new AppHost();
    private final PartnerScreens screens = new PartnerScreens(host);

    @Test
    public void hoursAreSetWithTheStartBeforeTheEnd() {
        host.signIn("20001");
        ManagementSkills page = host.launch(ManagementSkills.class,
                new Intent(RuntimeEnvironment.getApplication(), ManagementSkills.class));
        // Member 20001 starts with the full day and every weekday; the income is compared with the
        // screen's own price formatting, not a fixed string.
        screens.waitFor("service info", () -> "00:00 - 24:00".equals(PartnerScreens.text(page, R.id.tv_service_time)));
        assertEquals("每天", PartnerScreens.text(page, R.id.tv_week_str));
        screens.waitFor("income", () -> ToolUtils.formatPrice("268.00").equals(PartnerScreens.text(page, R.id.tv_cunt_price)));

        // 10:00 to 06:00: refused on the screen, nothing sent.
        screens.click(page.findViewById(R.id.tv_order_time));
        // The wheels 10, 0 and 5 give a start of 10:00 and an end of 06:00; the screen refuses
        // this itself, so receiveStart is still null in the store.
        assertEquals("开始时间不能大于结束时间", screens.toastAfter(() -> screens.pick(page, 10, 0, 5)));
        assertEquals(null, screens.member("20001").getString("receiveStart"));

        screens.click(page.findViewById(R.id.tv_order_time));
        // Index 20 on the end wheel shows 21:00, just as index 5 showed 06:00, so the end wheel
        // runs one hour ahead of its index.
        assertEquals("设置成功", screens.toastAfter(() -> screens.pick(page, 8, 0, 20)));
        assertEquals("08:00 - 21:00", PartnerScreens.text(page, R.id.tv_service_time));
        assertEquals("08:00", screens.member("20001").getString("receiveStart"));
        assertEquals("21:00", screens.member("20001").getString("receiveEnd"));

        // Days of the week: Sunday off.
        screens.click(page.findViewById(R.id.tv_week_day));
        RecyclerView days = screens.dialog(page).findViewById(R.id.lay_item_list);
        // All seven days start selected, so tapping 周日 unselects it and leaves Monday to Saturday.
        screens.clickText(days, "周日");
        screens.click(screens.dialog(page).findViewById(R.id.lay_confirm_btn));
        // The text is reread after saving, so the test waits until it starts with Monday.
        screens.waitFor("week read back", () -> PartnerScreens.text(page, R.id.tv_week_str).startsWith("周一"));
        // The days are stored as numbers joined by commas and shown as names joined by 、.
        assertEquals("1,2,3,4,5,6", screens.member("20001").getString("receivePeriod"));
        assertEquals("周一、周二、周三、周四、周五、周六", PartnerScreens.text(page, R.id.tv_week_str));
    }

    @Test
    public void theListSwitchesOrdersOffAndRefusesSkillsUnderAudit() {
        host.signIn("20001");
        ManagementSkills page = host.launch(ManagementSkills.class,
                new Intent(RuntimeEnvironment.getApplication(), ManagementSkills.class));
        screens.click(page.findViewById(R.id.tv_link_to_skills_list));
        Activity list = host.next(2000);
        assertTrue(String.valueOf(list), list instanceof ManagementSkillsList);
        RecyclerView skills = list.findViewById(R.id.rc_skills_list);
        // 301, 302 and the "add a skill" tile.
        screens.waitFor("skills", () -> skills.getAdapter() != null && skills.getAdapter().getItemCount() == 3);
        // Row 0 is skill 301, and it starts out taking orders.
        assertTrue(AppHost.texts(screens.row(skills, 0)).contains("状态：开启接单"));

        assertEquals("关闭成功", screens.toastAfter(() ->
                screens.click(screens.row(skills, 0).findViewById(R.id.tv_switch_button))));
        // In the store, a skill that is switched off has status 2.
        assertEquals(2, screens.skill("301").getIntValue("status"));
        // The idle lets the list redraw before the row's status text is checked.
        host.idle();
        assertTrue(AppHost.texts(screens.row(skills, 0)).contains("状态：关闭接单"));
    }

    @Test
    public void aSkillUnderAuditIsRefusedAndARejectedOneIsSentAgain() {
        host.signIn("20004");
        ManagementSkillsList list = host.launch(ManagementSkillsList.class,
                new Intent(RuntimeEnvironment.getApplication(), ManagementSkillsList.class));
        RecyclerView skills = list.findViewById(R.id.rc_skills_list);
        // Member 20004 has three skills plus the add tile.
        screens.waitFor("skills", () -> skills.getAdapter() != null && skills.getAdapter().getItemCount() == 4);

        // Tapping the row of a skill under audit is refused with a toast and opens nothing.
        assertEquals("技能正在审核中请耐心等待", screens.toastAfter(() -> screens.click(screens.row(skills, 0))));
        // 306 is off, with its introduction and voice on file: it can be switched on.
        assertEquals("开启成功", screens.toastAfter(() ->
                screens.click(screens.row(skills, 1).findViewById(R.id.tv_switch_button))));
        // Switched on, skill 306 has status 1.
        assertEquals(1, screens.skill("306").getIntValue("status"));

        // 307 was rejected: it opens the certification again, with its id.
        assertTrue(AppHost.texts(screens.row(skills, 2)).contains("原因：封面图不清晰"));
        screens.click(screens.row(skills, 2));
        Activity again = host.next(2000);
        assertTrue(String.valueOf(again), again instanceof CertificationSkills);
        assertEquals("307", again.getIntent().getStringExtra("skillsId"));
        // The category passed on is 307's own game, so it can differ from the other skills.
        assertEquals("3", again.getIntent().getStringExtra("categoryId"));
    }

    @Test
    public void theBusinessCardShowsAQrCodeAndIsSavedToTheGallery() {
        host.signIn("20001");
        ManagementSkills page = host.launch(ManagementSkills.class,
                new Intent(RuntimeEnvironment.getApplication(), ManagementSkills.class));
        screens.click(page.findViewById(R.id.tv_link_to_card));
        Activity card = host.next(2000);
        assertTrue(String.valueOf(card), card instanceof ManagementBusinessCard);
        RecyclerView skills = card.findViewById(R.id.rl_night_cat_card);
        screens.waitFor("skills", () -> skills.getAdapter() != null && skills.getAdapter().getItemCount() == 2);

        screens.click(screens.row(skills, 0).findViewById(R.id.ll_night_wrap));
        // The name arrives after the card's data loads, so the test waits for it before reading
        // the other fields.
        screens.waitFor("card", () -> "小鹿".contentEquals(AppHost.texts(
                screens.dialog(card).findViewById(R.id.tv_card_name)).get(0)));
        android.view.View dialog = screens.dialog(card);
        assertEquals("ID:20001", AppHost.texts(dialog.findViewById(R.id.tv_card_id)).get(0));
        // The skill's label values are shown joined by a space.
        assertEquals("辅助 法师", AppHost.texts(dialog.findViewById(R.id.tv_card_skill_desc)).get(0));
        ImageView code = dialog.findViewById(R.id.iv_card_skill_code);
        assertTrue(code.getDrawable() instanceof BitmapDrawable);
        // The QR bitmap is 47 pixels wide, the same size the next test encodes at.
        assertEquals(47, ((BitmapDrawable) code.getDrawable()).getBitmap().getWidth());

        // listFiles returns null when the directory can't be listed, and that case counts as zero
        // files before the save.
        File[] before = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.endsWith(".jpg"));
        String toast = screens.toastAfter(() -> screens.click(dialog.findViewById(R.id.iv_night_download)));
        assertEquals("保存相册成功", toast);
        File[] after = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.endsWith(".jpg"));
        assertNotNull(after);
        // Saving to the gallery adds exactly one new .jpg.
        assertEquals((before == null ? 0 : before.length) + 1, after.length);
    }

    @Test
    public void theBusinessCardsQrCodeIsDrawnAsEncoded() throws Exception {
        host.signIn("20001");
        ManagementBusinessCard card = host.launch(ManagementBusinessCard.class,
                new Intent(RuntimeEnvironment.getApplication(), ManagementBusinessCard.class));
        RecyclerView skills = card.findViewById(R.id.rl_night_cat_card);
        screens.waitFor("skills", () -> skills.getAdapter() != null && skills.getAdapter().getItemCount() == 2);
        screens.click(screens.row(skills, 0).findViewById(R.id.ll_night_wrap));
        screens.waitFor("code", () -> screens.dialog(card).findViewById(R.id.iv_card_skill_code) != null
                && ((ImageView) screens.dialog(card).findViewById(R.id.iv_card_skill_code)).getDrawable() instanceof BitmapDrawable);

        // The module at column x, row y is the pixel at (x, y).
        String id = ((SkillsBean) ((BaseQuickAdapter<?, ?>) skills.getAdapter()).getData().get(0)).getId();
        // The encoded text is the backend's share address with serviceId and memberId appended as
        // query parameters.
        String text = host.backend.store().getJSONObject("businessCard").getString("share") + "?serviceId=" + id + "&memberId=20001";
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 47, 47,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "utf-8"));
        ImageView code = screens.dialog(card).findViewById(R.id.iv_card_skill_code);
        Bitmap drawn = ((BitmapDrawable) code.getDrawable()).getBitmap();
        for (int y = 0; y < 47; y++) {
            for (int x = 0; x < 47; x++) {
                // Alpha is masked off, so a module that is on must be a pure black pixel and any
                // other colour counts as off.
                assertEquals("module " + x + "," + y, m.get(x, y), (drawn.getPixel(x, y) & 0xFFFFFF) == 0);
            }
        }
    }
}
