/*
 * Fills in the real-name certification form for member 10001 and presses submit after each change,
 * reading the toast to show which check fires. The screen checks the name, the ID number's format,
 * the Alipay account and the front photo, then the back photo. The backend then refuses an
 * 18-character number with a wrong check digit. A valid number moves the member to under audit and
 * opens the skill certification, carrying the category id, and the test checks what the backend
 * stored.
 */
package com.obnolor.module.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.obnolor.app.AppHost;
import com.obnolor.module.partner.pages.certification.CertificationSkills;
import com.obnolor.module.partner.pages.certification.CertificationUser;
import com.obnolor.stubs.backend.BackendStub;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Real-name certification: name, ID number, Alipay account and both sides of the ID card. */
@RunWith(RobolectricTestRunner.class)
public class CertificationUserTest {

    @Rule
    public final AppHost host = new AppHost();
    private final PartnerScreens screens = new PartnerScreens(host);

    @Test
    public void theFormIsCheckedThenSentAndTheMemberGoesUnderAuditAndOnToTheSkill() throws Exception {
        host.signIn("10001");
        CertificationUser page = host.launch(CertificationUser.class,
                new Intent(RuntimeEnvironment.getApplication(), CertificationUser.class).putExtra("categoryId", "2"));
        // The phone number is filled in from the signed-in member's record.
        assertEquals("13800000001", PartnerScreens.text(page, R.id.tv_my_phone));
        EditText name = page.findViewById(R.id.tv_id_real_name);
        EditText cardNo = page.findViewById(R.id.tv_id_card_no);
        EditText aliPay = page.findViewById(R.id.tv_ali_id);

        assertEquals("真实姓名不能为空", submit(page));
        name.setText("张三");
        // Seventeen characters fail the screen's own format check.
        cardNo.setText("11010519491231002");
        assertEquals("请输入正确的身份证信息", submit(page));
        // 18 characters, but the check digit is wrong: the server refuses it.
        cardNo.setText("110105194912310021");
        aliPay.setText("zhangsan@example.com");
        assertEquals("请上传身份证正面照", submit(page));
        // The Alipay field keeps only letters, digits, @ and dots.
        aliPay.setText("ab!");
        assertEquals("ab", aliPay.getText().toString());
        // Without the front photo, this toast still wins, so the Alipay check runs before the
        // photo check.
        assertEquals("请确保支付宝账号正确", submit(page));
        aliPay.setText("zhangsan@example.com");

        host.pickImage(page, page.findViewById(R.id.riv_card_positive));
        // The URL field is treated as uploaded once it is longer than 10 characters.
        screens.waitFor("front uploaded", () -> ((String) AppHost.field(page, "cardPositiveUrl")).length() > 10);
        assertEquals("请上传身份证反面照", submit(page));
        host.pickImage(page, page.findViewById(R.id.riv_card_reverse));
        screens.waitFor("back uploaded", () -> ((String) AppHost.field(page, "cardReverseUrl")).length() > 10);

        // Both photos are in and the screen's checks pass, so this refusal is the backend's
        // answer, and authState stays at -1.
        assertEquals("请输入正确的身份证信息", submit(page));
        assertEquals(-1, screens.member("10001").getIntValue("authState"));

        // The same number with X as its check digit is accepted.
        cardNo.setText("11010519491231002X");
        assertEquals("请求成功", submit(page));
        Activity skills = host.next(2000);
        assertTrue(String.valueOf(skills), skills instanceof CertificationSkills);
        assertEquals("2", skills.getIntent().getStringExtra("categoryId"));
        // The form closes itself as it opens the skill screen.
        assertTrue(page.isFinishing());

        // The store keeps the submission, and the member's state is "under audit".
        JSONObject member = screens.member("10001");
        assertEquals(0, member.getIntValue("authState"));
        // The member's info also carries the audit state, as the string "0".
        assertEquals("0", member.getJSONObject("info").getString("authc"));
        JSONObject authc = BackendStub.find(host.backend.table("authcs"), "memberId", "10001");
        assertNotNull(authc);
        assertEquals("张三", authc.getString("name"));
        assertEquals("11010519491231002X", authc.getString("cardId"));
        // The front photo is checked by its stored bytes, and the back photo by the URL the page
        // held after upload.
        assertEquals("cropped picture", new String(host.backend.file(authc.getString("facadeUrl")), "UTF-8"));
        assertEquals(AppHost.field(page, "cardReverseUrl"), authc.getString("reverseUrl"));
    }

    private String submit(CertificationUser page) {
        // Returns the toast raised by the submit button, whether it comes from the screen's checks
        // or from the backend.
        return screens.toastAfter(() -> screens.click(page.findViewById(R.id.tv_submit)));
    }
}
