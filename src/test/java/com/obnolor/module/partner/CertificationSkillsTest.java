/*
 * Walks the skill-certification screen for member 20004 and game category 4 from an empty form to
 * a stored submission, reading each submit press through the toast it produces. The form's checks
 * fire in a fixed order: an empty form stops at the voice, a form with a voice but no cover stops
 * at the cover, and a full form is accepted and opens the waiting screen. On the way it checks the
 * position dialog's limit of one to two tags. It then finds the row the backend stored and
 * compares it field by field with what was entered. A second test only checks that the result
 * screen inflates its layout.
 */
package com.obnolor.module.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.obnolor.app.AppHost;
import com.obnolor.module.partner.pages.certification.Certification;
import com.obnolor.module.partner.pages.certification.CertificationSkills;
import com.obnolor.module.partner.pages.certification.WaitingForAudit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** Certifying a skill: region, rank, positions (1 or 2), a cover and a voice sample; then the audit. */
@RunWith(RobolectricTestRunner.class)
public class CertificationSkillsTest {

    /**
     * JUnit builds a new test instance for every test method, so each test gets its own AppHost
     * and backend, and the PartnerScreens helper below is bound to that same host.
     */
    @Rule
    public final AppHost host = new AppHost();
    private final PartnerScreens screens = new PartnerScreens(host);

    @Test
    public void aSkillIsFilledInCheckedAndSentToAudit() throws Exception {
        // The stored skill is later looked up by this member id, so the two must match.
        host.signIn("20004");
        // categoryId "4" comes back as the stored row's "game" value, which is how the new row is
        // found at the end.
        CertificationSkills page = host.launch(CertificationSkills.class,
                new Intent(RuntimeEnvironment.getApplication(), CertificationSkills.class)
                        .putExtra("categoryId", "4").putExtra("isToList", true));
        RecyclerView options = page.findViewById(R.id.rc_skill_select);
        // Region, rank and positions are the game's three options; title() reads a row only after
        // row() has waited for it to be laid out.
        screens.waitFor("the game's choices", () -> options.getAdapter() != null && options.getAdapter().getItemCount() == 3);
        assertEquals(List.of("区服", "段位", "擅长位置"),
                Arrays.asList(title(options, 0), title(options, 1), title(options, 2)));

        // On an untouched form the audio check is the first to fire, ahead of every other empty
        // field.
        assertEquals("音频不能为空", submit(page));

        // Region and rank from the picker.
        screens.click(screens.row(options, 0).findViewById(R.id.ll_skill_wrap));
        // pick sets the first visible wheel of the newest picker on the content view to index 1
        // and presses its confirm text; for this game that index shows 苹果区, and index 2 on the
        // rank wheel shows 五阶.
        screens.pick(page, 1);
        screens.click(screens.row(options, 1).findViewById(R.id.ll_skill_wrap));
        screens.pick(page, 2);
        assertEquals("苹果区", content(options, 0));
        assertEquals("五阶", content(options, 1));

        // Positions: one or two.
        screens.click(screens.row(options, 2).findViewById(R.id.ll_skill_wrap));
        // The dialog is read from the page's DIALOG field, and each clickText toggles one tag row.
        RecyclerView tags = screens.dialog(page).findViewById(R.id.lay_item_list);
        screens.clickText(tags, "求生者");
        screens.clickText(tags, "监管者");
        // With two tags already chosen, a third tap is refused with the at-most-two toast.
        assertEquals("最多选择2个标签", screens.toastAfter(() -> screens.clickText(tags, "修机位")));
        // Unselecting 求生者 leaves only 监管者, so trying to unselect that one too brings the
        // at-least-one toast, and the confirmed choice is 监管者.
        screens.clickText(tags, "求生者");
        assertEquals("最少必须选择一个标签", screens.toastAfter(() -> screens.clickText(tags, "监管者")));
        screens.click(screens.dialog(page).findViewById(R.id.lay_confirm_btn));
        assertEquals("监管者", content(options, 2));

        // The voice sample first: without a cover the form stops there.
        File take = new File(Environment.getExternalStorageDirectory(), "sounds/skills_voice.aac");
        // record holds the mike button for 2300 ms of idled time and then writes "voice take" to
        // the file; the stored voice must report a length of at least 3 and its bytes must read
        // back as that text.
        screens.record(page.findViewById(R.id.iv_mike_btn), take);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_play_media).getVisibility());
        // With a voice but no cover, the cover check is now the first to fire.
        assertEquals("封面图不能为空", submit(page));

        host.pickImage(page, page.findViewById(R.id.iv_cer_cover));
        // coverCurl becomes non-empty once the upload answers; the stored "pic" is compared with
        // this same field below.
        screens.waitFor("cover uploaded", () -> !((String) AppHost.field(page, "coverCurl")).isEmpty());

        assertEquals("请求成功", submit(page));
        // host.next(2000) gives the activity started by the accepted submission.
        Activity waiting = host.next(2000);
        assertTrue(String.valueOf(waiting), waiting instanceof WaitingForAudit);
        // The waiting screen is told, through its "screen" extra, which screen comes after it.
        assertEquals("ManagementSkillsList", waiting.getIntent().getStringExtra("screen"));

        // The new skill is under audit, as the store decides.
        JSONObject skill = null;
        // The whole table is scanned and the last row in table order that matches both member and
        // game is kept.
        for (int i = 0; i < host.backend.table("skills").size(); i++) {
            JSONObject row = host.backend.table("skills").getJSONObject(i);
            if ("20004".equals(row.getString("memberId")) && "4".equals(row.getString("game"))) skill = row;
        }
        assertNotNull(skill);
        // Status 0 is how the store marks a skill under audit.
        assertEquals(0, skill.getIntValue("status"));
        assertEquals(AppHost.field(page, "coverCurl"), skill.getString("pic"));
        assertEquals("五阶", skill.getJSONObject("label").getString("name"));
        // The label keeps the rank as its name and the confirmed positions as its values.
        assertEquals(List.of("监管者"), skill.getJSONObject("label").getJSONArray("values").toJavaList(String.class));
        assertEquals("402", skill.getJSONArray("beans").getJSONObject(0).getString("value"));
        JSONObject voice = skill.getJSONObject("voiceUrl");
        assertTrue(voice.toJSONString(), voice.getIntValue("length") >= 3);
        assertEquals("voice take", new String(host.backend.file(voice.getString("url")), "UTF-8"));
        System.out.println("skill sent to audit: " + skill.toJSONString());

        // Leaving the waiting screen closes the flow.
        screens.click(waiting.findViewById(R.id.tv_back_all));
        // The back button finishes the waiting screen itself.
        assertTrue(waiting.isFinishing());
    }

    @Test
    public void theResultScreenOpens() {
        // No one signs in here; only the real-name view's presence is checked.
        Certification result = host.launch(Certification.class,
                new Intent(RuntimeEnvironment.getApplication(), Certification.class));
        assertNotNull(result.findViewById(R.id.tv_real_name));
    }

    /**
     * Returns the toast raised by the submit button, so every form check and the backend's answer
     * are read the same way.
     */
    private String submit(CertificationSkills page) {
        return screens.toastAfter(() -> screens.click(page.findViewById(R.id.tv_next_submit)));
    }

    private String title(RecyclerView list, int position) {
        return AppHost.texts(screens.row(list, position).findViewById(R.id.tv_skill_option_title)).get(0);
    }

    private String content(RecyclerView list, int position) {
        // The 50 ms idle lets a just-confirmed picker or dialog choice reach the row's content
        // text before it is read.
        host.idle(50);
        return AppHost.texts(screens.row(list, position).findViewById(R.id.tv_skill_option_content)).get(0);
    }
}
