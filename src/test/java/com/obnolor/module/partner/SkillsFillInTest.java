/*
 * Drives the editing of one skill from its page, SkillsFillIn, and from the editors it opens.
 * These are the region and tag picker, the introduction and voice editor, the cover editor and the
 * price editor. After saving, each editor finishes, its result is handed back to the page, and the
 * test waits for the page to show the change and checks the backend's row. Once an introduction or
 * a cover is sent, that part is under audit and the page refuses to open its editor. One test
 * checks that the voice is fetched without blocking the tap that plays it.
 */
package com.obnolor.module.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.kyleduo.switchbutton.SwitchButton;
import com.obnolor.app.AppHost;
import com.obnolor.corelibrary.util.unit.Unit;
import com.obnolor.module.partner.pages.SkillsFillIn;
import com.obnolor.module.partner.pages.manager.pop.SkillsEditArea;
import com.obnolor.module.partner.pages.manager.pop.SkillsEditCover;
import com.obnolor.module.partner.pages.manager.pop.SkillsEditPrice;
import com.obnolor.module.partner.pages.manager.pop.SkillsUserInfoEdit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Editing one skill: labels (1 to 3), introduction and voice, cover, region, price (1 to 200),
 * primary; each change is read back from the backend, and what is under audit can't be changed.
 */
@RunWith(RobolectricTestRunner.class)
public class SkillsFillInTest {

    @Rule
    public final AppHost host = new AppHost();
    private final PartnerScreens screens = new PartnerScreens(host);

    @Test
    public void labelsPrimaryAndRegionAreChangedAndReadBack() {
        host.signIn("20001");
        // open waits until the page has loaded both its skill settings and its category.
        SkillsFillIn page = open("301", "1");
        // 16 is 8折 of the stored price of 20, the same rule traced at the end of the price test.
        assertEquals("16" + Unit.getUnit("2"), PartnerScreens.text(page, R.id.tv_count_price));
        RecyclerView labels = page.findViewById(R.id.rc_skills_labels);
        screens.waitFor("labels", () -> labels.getAdapter() != null && labels.getAdapter().getItemCount() == 2);

        // Labels: at most 3.
        screens.click(page.findViewById(R.id.rl_skills_select));
        RecyclerView choices = screens.dialog(page).findViewById(R.id.lay_item_list);
        screens.clickText(choices, "射手");
        // 射手 makes three labels, so 打野 is refused as a fourth.
        assertEquals("最多选择3个标签", screens.toastAfter(() -> screens.clickText(choices, "打野")));
        assertEquals("请求成功", screens.toastAfter(() -> screens.click(screens.dialog(page).findViewById(R.id.lay_confirm_btn))));
        screens.waitFor("labels read back", () -> labels.getAdapter().getItemCount() == 3);
        // Labels are compared as a set because the store's order is not checked.
        assertEquals(Set.of("辅助", "法师", "射手"),
                new HashSet<>(screens.skill("301").getJSONObject("label").getJSONArray("values").toJavaList(String.class)));

        // The primary skill.
        assertEquals("请求成功", screens.toastAfter(() -> screens.click(page.findViewById(R.id.tv_switch_button))));
        // The switch is considered set only once the page has reloaded the skill's primary flag.
        screens.waitFor("primary read back", () -> ((SwitchButton) page.findViewById(R.id.switch_button)).isChecked());
        assertTrue(screens.skill("301").getBooleanValue("primary"));

        // Region, rank and positions.
        screens.click(page.findViewById(R.id.ll_skills_edit_info));
        Activity area = host.next(2000);
        assertTrue(String.valueOf(area), area instanceof SkillsEditArea);
        RecyclerView options = area.findViewById(R.id.rc_skills_list);
        screens.waitFor("choices", () -> options.getAdapter() != null && options.getAdapter().getItemCount() == 3);
        // Saving before any option is chosen is refused as incomplete.
        assertEquals("还有未完善的技能信息", screens.toastAfter(() -> screens.clickRight(area, R.id.top_bar_common)));
        screens.click(screens.row(options, 0).findViewById(R.id.ll_skill_wrap));
        screens.pick(area, 1);
        screens.click(screens.row(options, 1).findViewById(R.id.ll_skill_wrap));
        // Region index 1 shows 微信区 and rank index 3 shows 荣耀王者, as the page reads them back below.
        screens.pick(area, 3);
        screens.click(screens.row(options, 2).findViewById(R.id.ll_skill_wrap));
        screens.clickText(screens.dialog(area).findViewById(R.id.lay_item_list), "打野");
        screens.click(screens.dialog(area).findViewById(R.id.lay_confirm_btn));
        assertEquals("请求成功", screens.toastAfter(() -> screens.clickRight(area, R.id.top_bar_common)));
        // A successful save finishes the editor, and back() then hands its result to the page.
        assertTrue(area.isFinishing());
        back(page, area);
        RecyclerView regions = page.findViewById(R.id.rc_skills_list);
        screens.waitFor("region read back", () -> regions.getAdapter() != null
                && AppHost.texts(screens.row(regions, 0)).contains("微信区"));
        assertTrue(AppHost.texts(screens.row(regions, 1)).contains("荣耀王者"));
        assertTrue(AppHost.texts(screens.row(regions, 2)).contains("打野"));
    }

    @Test
    public void introductionVoiceAndCoverGoUnderAuditAndAreThenRefused() throws Exception {
        host.signIn("20001");
        // A voice sample of 301 on file.
        JSONObject voice = screens.skill("301").getJSONObject("voiceUrl");
        // This sets a voice URL on the skill's stored voice before the page loads it.
        voice.put("url", "https://img.backend.example/voice/301.aac");
        SkillsFillIn page = open("301", "1");
        assertEquals("国服瑶妹，稳定上星", PartnerScreens.text(page, R.id.tv_skill_detail_content));
        // Before any edit, the voice audit notice is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.tv_voice_audit).getVisibility());

        screens.click(page.findViewById(R.id.ll_link_to_edit_user));
        Activity edit = host.next(2000);
        assertTrue(String.valueOf(edit), edit instanceof SkillsUserInfoEdit);
        EditText intro = edit.findViewById(R.id.tv_common_edit_ipt);
        assertEquals("国服瑶妹，稳定上星", intro.getText().toString());
        intro.setText("");
        // An empty introduction is outside the 1 to 30 character range and is refused without
        // sending.
        assertEquals("请输入1~30字的技能信息介绍", screens.toastAfter(() -> screens.click(edit.findViewById(R.id.tv_confirm))));
        intro.setText("法师辅助都能玩，语音开黑");
        assertEquals("请求成功", screens.toastAfter(() -> screens.click(edit.findViewById(R.id.tv_confirm))));
        assertTrue(edit.isFinishing());
        back(page, edit);
        screens.waitFor("introduction read back",
                () -> "法师辅助都能玩，语音开黑".equals(PartnerScreens.text(page, R.id.tv_skill_detail_content)));
        // After the introduction is saved it is under audit, so the notice shows and the editor
        // link is refused.
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_voice_audit).getVisibility());
        assertEquals("个人信息审核中，暂时不能修改",
                screens.toastAfter(() -> screens.click(page.findViewById(R.id.ll_link_to_edit_user))));

        // A new cover.
        screens.click(page.findViewById(R.id.tv_link_to_edit_cover));
        Activity cover = host.next(2000);
        assertTrue(String.valueOf(cover), cover instanceof SkillsEditCover);
        host.pickImage(cover, cover.findViewById(R.id.iv_cer_cover));
        // currentUrl starts with the local upload address once the cover has been uploaded.
        screens.waitFor("cover uploaded", () -> ((String) AppHost.field(cover, "currentUrl")).startsWith("http://127.0.0.1"));
        assertEquals("请求成功", screens.toastAfter(() -> screens.clickRight(cover, R.id.top_bar_common)));
        back(page, cover);
        screens.waitFor("cover audit read back", () -> page.findViewById(R.id.tv_cover_audit).getVisibility() == View.VISIBLE);
        // The stored cover must be the exact URL the editor uploaded.
        assertEquals(AppHost.field(cover, "currentUrl"), screens.skill("301").getString("pic"));
        assertEquals("技能审核中，暂不可以编辑",
                screens.toastAfter(() -> screens.click(page.findViewById(R.id.tv_link_to_edit_cover))));
    }

    @Test
    public void aRemovedVoiceIsNotSentAsKept() {
        host.signIn("20001");
        screens.skill("301").getJSONObject("voiceUrl").put("url", "https://img.backend.example/voice/301.aac");
        SkillsFillIn page = open("301", "1");
        screens.click(page.findViewById(R.id.ll_link_to_edit_user));
        Activity edit = host.next(2000);
        assertTrue(String.valueOf(edit), edit instanceof SkillsUserInfoEdit);
        screens.click(edit.findViewById(R.id.iv_remove_audio));
        // After the kept voice is removed, the editor refuses to save and stays open.
        assertEquals("音频不能为空", screens.toastAfter(() -> screens.click(edit.findViewById(R.id.tv_confirm))));
        assertFalse(edit.isFinishing());
    }

    @Test
    public void theKeptVoicePlaysWithoutHoldingTheScreenWhileItIsFetched() {
        host.signIn("20001");
        String voice = "https://img.backend.example/voice/301.aac";
        screens.skill("301").getJSONObject("voiceUrl").put("url", voice);
        // A remote clip that takes half a second to fetch.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(2000, 500));
        SkillsFillIn page = open("301", "1");
        screens.click(page.findViewById(R.id.ll_link_to_edit_user));
        Activity edit = host.next(2000);
        assertTrue(String.valueOf(edit), edit instanceof SkillsUserInfoEdit);

        long tapped = SystemClock.uptimeMillis();
        edit.findViewById(R.id.ll_play_voice_btn).performClick();
        // The clock has not moved across the click, so the editor did not wait out the 500 ms
        // fetch on the main thread.
        assertEquals("the tap returns before the clip is fetched", tapped, SystemClock.uptimeMillis());
        // A second tap while it is fetched is ignored (its player refuses a new source then, as on a device).
        shadowOf((MediaPlayer) AppHost.field(edit, "player"))
                .setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // EMULATE makes the player act as a device would in a wrong state, so this second tap
        // during preparation must not break playback.
        edit.findViewById(R.id.ll_play_voice_btn).performClick();
        // 600 ms is more than the 500 ms preparation, so by now the clip has been fetched and has
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(((MediaPlayer) AppHost.field(edit, "player")).isPlaying());
    }

    @Test
    public void thePriceIsAWholeNumberUpTo200() {
        host.signIn("20001");
        SkillsEditPrice price = host.launch(SkillsEditPrice.class,
                new Intent(RuntimeEnvironment.getApplication(), SkillsEditPrice.class)
                        .putExtra("id", "301").putExtra("price", "20"));
        EditText amount = price.findViewById(R.id.tv_common_edit_ipt);
        assertEquals("20", amount.getText().toString());

        amount.setText("201");
        assertEquals("技能价格不能超过200元", save(price));
        amount.setText("0");
        // Zero and an empty field get the same toast, which is different from the over-200 one.
        assertEquals("技能价格设置参数错误", save(price));
        amount.setText("");
        assertEquals("技能价格设置参数错误", save(price));
        // None of the refused values reached the store.
        assertEquals("20", screens.skill("301").getString("amtPrice"));

        amount.setText("150");
        assertEquals("请求成功", save(price));
        assertTrue(price.isFinishing());
        assertEquals("150", screens.skill("301").getString("amtPrice"));

        // Read back by the skill's page: 8折 of 150.
        SkillsFillIn page = open("301", "1");
        // 8折 of 150 is 150 × 0.8 = 120, just as 20 gave 16 in the first test.
        assertEquals("120" + Unit.getUnit("2"), PartnerScreens.text(page, R.id.tv_count_price));
    }

    @Test
    public void aSkillWhoseVoiceAndCoverAreUnderAuditCantBeEdited() {
        host.signIn("20004");
        SkillsFillIn page = open("306", "1");
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_voice_audit).getVisibility());
        // Skill 306 of member 20004 starts with both its voice and its cover under audit.
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_cover_audit).getVisibility());
        assertEquals("个人信息审核中，暂时不能修改",
                screens.toastAfter(() -> screens.click(page.findViewById(R.id.ll_link_to_edit_user))));
        // The cover editor is refused with a toast of its own, different from the personal-info
        // one.
        assertEquals("技能审核中，暂不可以编辑",
                screens.toastAfter(() -> screens.click(page.findViewById(R.id.tv_link_to_edit_cover))));
        List<String> regions = AppHost.texts(screens.row(page.findViewById(R.id.rc_skills_list), 0));
        // Even with both parts under audit, the region options are still shown.
        assertTrue(regions.toString(), regions.contains("微信区"));
    }

    private SkillsFillIn open(String skillId, String gameId) {
        SkillsFillIn page = host.launch(SkillsFillIn.class, new Intent(RuntimeEnvironment.getApplication(), SkillsFillIn.class)
                .putExtra("skillsId", skillId).putExtra("gameId", gameId));
        // Both fields are filled only after the page's loads have answered, and every check in
        // these tests reads data that arrives through them.
        screens.waitFor("the skill's settings", () -> AppHost.field(page, "skillsSettingBeans") != null
                && AppHost.field(page, "categoryBean") != null);
        return page;
    }

    /** The editor is done: its result reaches the skill's page, as Android hands it back. */
    private void back(Activity page, Activity editor) {
        // The result is delivered as RESULT_CANCELED with no data, so the checks that follow look
        // at what the page reloads.
        shadowOf(page).receiveResult(editor.getIntent(), Activity.RESULT_CANCELED, null);
        host.idle();
    }

    private String save(SkillsEditPrice price) {
        // The price editor saves through the right-hand button of its top bar.
        return screens.toastAfter(() -> screens.clickRight(price, R.id.top_bar_common));
    }
}
