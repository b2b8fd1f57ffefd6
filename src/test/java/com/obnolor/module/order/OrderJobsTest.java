/*
 * Drives the order screens under Robolectric through AppHost. Each test signs an account in, opens
 * a screen by its ARouter path, taps views, and then checks both what the screen shows and the
 * rows of the tables that host.backend exposes. Screens fill in from asynchronous requests, so
 * most checks poll: host.waitFor repeats a condition and host.next waits for the next activity.
 * Order rows are fetched once as JSONObject and read again after the app acts, so the tests rely
 * on the backend updating those rows in place. Balances are worked from member 10001 starting at
 * 500.00, as the abandon test asserts.
 */
package com.obnolor.module.order;

import static com.obnolor.app.AppHost.field;
import static com.obnolor.app.AppHost.tap;
import static com.obnolor.app.AppHost.text;
import static com.obnolor.app.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnolor.app.AppHost;
import com.obnolor.module.order.entity.OrderItemBean;
import com.obnolor.module.order.pages.evaluation.OrderUserEvaluationDelegate;
import com.obnolor.module.order.pages.order.OrderCancelDelegate;
import com.obnolor.module.order.pages.order.OrderConfirm;
import com.obnolor.module.order.pages.order.detail.OrderDetailDelegate;
import com.obnolor.module.order.pages.order.detail.OrderDetailPartnerDelegate;
import com.obnolor.module.order.pages.refund.ApplyRefund;
import com.obnolor.module.order.pages.order.orderTab.OrderListTab;
import com.obnolor.module.order.pages.order.payDetails.OrderDetailsComplaint;
import com.obnolor.module.order.pages.order.payDetails.OrderDetailsPartnerPayDelegate;
import com.obnolor.module.order.pages.order.payDetails.OrderDetailsUserPayDelegate;
import com.obnolor.module.order.pages.order.set.OrderSetPrice;
import com.obnolor.module.order.pages.playingPay.AfterPlayingPay;
import com.obnolor.module.order.pages.playingPay.OpenAfterPlayingPay;
import com.obnolor.module.order.pages.playingPay.OrderCompleteOpen;
import com.obnolor.module.order.pages.playingPay.OrderNameAuthentication;
import com.obnolor.module.order.pages.quickOrder.QuickNotice;
import com.obnolor.module.order.pages.quickOrder.QuickOrderList;
import com.obnolor.module.order.pages.quickOrder.create.QuickOrder;
import com.obnolor.module.order.pages.quickOrder.noticeList.QuickNoticeList;
import com.obnolor.stubs.backend.BackendStub;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The order module's jobs against the backend stand-in, reached as the app reaches them (ARouter
 * paths, buttons, pay sheets): placing an order and paying it from the wallet, abandoning a
 * pre-order, pay-later with its nickname rules, the order lists of a member and of a partner,
 * accepting, starting and confirming a service, cancelling with a reason, refunds, evaluations,
 * a pay-later order settled and paid, opening pay-later, a skill's discount (once a day), quick
 * orders grabbed and paid, and the input checks of the appeal, the settlement and the quick order.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    /**
     * JUnit builds a new test instance, and so a new AppHost, for every test method. Every
     * sign-in, navigation, wait and backend table in this class goes through this field.
     */
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void placeAnOrderAndPayFromTheWallet() {
        // Signs in member 10001, whose wallet pays every order below.
        host.signIn("10001");
        OrderConfirm confirm = open("/order/confirm", "serviceId", "301", OrderConfirm.class);
        // The detail arrives asynchronously, so the test waits for the unit price 16 before
        // reading anything else on the screen.
        host.waitFor("service detail", () -> "16".equals(text(confirm, R.id.tv_order_confirm_price)));
        assertEquals("小鹿", text(confirm, R.id.civ_order_confirm_nickname));
        // catNumber is read reflectively. The submit below happens only once this field is
        // non-null, which means the balance request has answered.
        host.waitFor("balance", () -> field(confirm, "catNumber") != null);

        // The count starts at 1, so one tap on the plus button makes it 2 and the total 2 × 16 =
        // 32.
        tap(confirm.findViewById(R.id.tv_order_confirm_jia));
        assertEquals("2", text(confirm, R.id.tv_order_confirm_count));
        tap(confirm.findViewById(R.id.tv_order_confirm_sub));

        // Submitting creates the pre-order and shows the pay sheet, which is found by the id of
        // its pay button.
        View sheet = waitForSheet(R.id.tv_sub_confirm);
        // The balance pay drops a second tap within a second of the last one (of any screen).
        host.idle(1100);
        // The pre-order comes with the member's first usable coupon: 5 off the 32.
        assertEquals("新人立减券", text(sheet, R.id.tv_coupons_text));
        // 32 less the 5 of the coupon gives 27.00.
        assertEquals("27.00", text(sheet, R.id.tv_lay_price_count));
        assertEquals("立即支付", text(sheet, R.id.tv_sub_confirm));
        // Taken after the submit, so the last row is the pre-order just created. Status 1 means it
        // is not paid yet.
        JSONObject order = latestOrder();
        assertEquals(1, order.getIntValue("status"));

        tap(sheet.findViewById(R.id.tv_sub_confirm));
        Activity detail = host.next(5000);
        assertEquals(OrderDetailDelegate.class, detail.getClass());
        // The row fetched before paying is the same object, so it now shows status 2.
        assertEquals(2, order.getIntValue("status"));
        // 500.00 − 27.00 = 473.00.
        assertEquals("473.00", wallet("10001"));
        host.waitFor("order detail", () -> "待接单".equals(text(detail, R.id.tv_order_status))
                && "优惠金额: 5.00猫粮".equals(text(detail, R.id.tv_order_preferential)));
        // Prints the order id and the status shown on the detail screen. This line asserts
        // nothing.
        System.out.println("placed and paid " + order.getString("orderId") + ": " + text(detail, R.id.tv_order_status));
    }

    @Test
    public void abandoningThePaySheetCancelsThePreOrder() {
        host.signIn("10001");
        // Service 303 is priced 25 and the count is left at 1.
        OrderConfirm confirm = open("/order/confirm", "serviceId", "303", OrderConfirm.class);
        host.waitFor("service detail", () -> "25".equals(text(confirm, R.id.tv_order_confirm_price)));
        host.waitFor("balance", () -> field(confirm, "catNumber") != null);
        tap(confirm.findViewById(R.id.tv_order_confirm_sub));

        // The sheet is found by its close icon rather than its pay button, because the close icon
        // is what this test taps.
        View sheet = waitForSheet(R.id.iv_order_pay_cancel);
        JSONObject order = latestOrder();
        tap(sheet.findViewById(R.id.iv_order_pay_cancel));
        // Closing the sheet alone turns the pre-order into status 6, with no further confirmation.
        host.waitFor("pre-order cancelled", () -> order.getIntValue("status") == 6);
        // The balance is still the starting 500.00, so closing the sheet charged nothing.
        assertEquals("500.00", wallet("10001"));
    }

    @Test
    public void payLaterNeedsAShortGameNickname() {
        // Pay-later is open (real name and face verified), and 糖糖 (service 304) served him before.
        JSONObject member = host.signIn("10001");
        // The member row is edited before the screen opens, so the screen's first request already
        // sees a real-name and face-verified member.
        member.put("authState", 1);
        member.put("face", true);
        OrderConfirm confirm = open("/order/confirm", "serviceId", "304", OrderConfirm.class);
        // The pay-later switch row becomes visible only after the verification state has loaded.
        host.waitFor("pay-later switch", () -> confirm.findViewById(R.id.rl_is_open_pay).getVisibility() == View.VISIBLE);
        host.waitFor("service detail", () -> "糖糖".equals(text(confirm, R.id.civ_order_confirm_nickname)));

        ((android.widget.CompoundButton) confirm.findViewById(R.id.sb_order_open_pay)).setChecked(true);
        // Turning the switch on shows ll_wrap_submit, which is the submit button tapped below.
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.ll_wrap_submit).getVisibility());

        // The toast record is cleared so that getTextOfLatestToast reports only toasts from this
        // point on.
        ShadowToast.reset();
        tap(confirm.findViewById(R.id.ll_wrap_submit));
        assertEquals("游戏昵称不能为空", ShadowToast.getTextOfLatestToast());

        EditText nickname = confirm.findViewById(R.id.edit_skill_name);
        // Sixteen characters, one over the limit of 15. The warning is toasted as the text
        // changes, without a tap.
        nickname.setText("一二三四五六七八九十一二三四五六");
        assertEquals("游戏昵称控制在15字以内", ShadowToast.getTextOfLatestToast());

        // Four characters fall inside the limit, so the next submit goes through.
        nickname.setText("阿狸的号");
        tap(confirm.findViewById(R.id.ll_wrap_submit));
        Activity detail = host.next(5000);
        // A pay-later order opens the user pay detail, not OrderDetailDelegate, and no pay sheet
        // is shown.
        assertEquals(OrderDetailsUserPayDelegate.class, detail.getClass());
        JSONObject order = latestOrder();
        // The order gets type 3, and its status is 2 at once because nothing is charged at this
        // point.
        assertEquals(3, order.getIntValue("orderType"));
        assertEquals("阿狸的号", order.getString("gameNickname"));
        assertEquals(2, order.getIntValue("status"));
    }

    @Test
    public void myOrdersListsTheMembersOrdersAndOpensOne() {
        host.signIn("10001");
        OrderListTab tab = open("/order/list", null, null, OrderListTab.class);
        RecyclerView list = tab.findViewById(R.id.rl_order_list_context);
        // The test waits until all four of member 10001's orders are in the adapter.
        host.waitFor("order list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        // The tab header stays hidden for a member who is not a partner.
        assertEquals(View.GONE, tab.findViewById(R.id.ll_order_list_tab_header).getVisibility());
        // Ids are read from the adapter data in the order the list received them. That order is
        // not sorted by id: O1002 comes first.
        assertEquals(List.of("O1002", "O1001", "O1004", "O1003"), orderIds(list));
        assertTrue(texts(list).contains("服务中"));

        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The item click listener is called directly. Position 1 is O1001, according to the list
        // order asserted above.
        adapter.getOnItemClickListener().onItemClick(adapter, list.getChildAt(1), 1);
        Activity detail = host.next(3000);
        assertEquals(OrderDetailDelegate.class, detail.getClass());
        // The detail screen receives the order id as the string extra "orderId".
        assertEquals("O1001", detail.getIntent().getStringExtra("orderId"));
    }

    @Test
    public void aPartnerSeesTheOrdersHeReceived() {
        host.signIn("20001");
        OrderListTab tab = open("/order/list", null, null, OrderListTab.class);
        ViewPager pager = tab.findViewById(R.id.vp_order_list_wrap);
        // A partner gets two pages and a visible tab header, where a member gets one list with the
        // header hidden.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_order_list_tab_header).getVisibility());
        // Child 0 of the pager is taken to be the received-orders page, and its list is looked up
        // inside it.
        RecyclerView received = (RecyclerView) ((ViewGroup) pager.getChildAt(0)).findViewById(R.id.rl_order_list_context);
        host.waitFor("received orders", () -> received.getAdapter() != null && received.getAdapter().getItemCount() == 2);
        // Only two of the four orders were received by partner 20001.
        assertEquals(List.of("O1002", "O1004"), orderIds(received));

        // "接单" on the paid order, confirmed.
        View row = received.getChildAt(0);
        // Row 0 is O1002, according to the order asserted above. The accept button asks for
        // confirmation first.
        tap(row.findViewById(R.id.tv_item_order_confirm));
        confirmDialog();
        JSONObject order = BackendStub.find(host.backend.table("orders"), "orderId", "O1002");
        // Status 3 marks the order as accepted.
        host.waitFor("order accepted", () -> order.getIntValue("status") == 3);
    }

    @Test
    public void confirmingTheServiceDoneCompletesItAndPaysThePartner() {
        host.signIn("10001");
        // O1001 is the order that is in service.
        OrderDetailDelegate detail = open("/order/user/detail", "orderId", "O1001", OrderDetailDelegate.class);
        host.waitFor("order detail", () -> "服务中".equals(text(detail, R.id.tv_order_status)));
        // While in service, the member's main button is labelled with the confirm-completion text.
        assertEquals("确认完成", text(detail, R.id.tv_order_submit_evaluation));

        tap(detail.findViewById(R.id.tv_order_submit_evaluation));
        confirmDialog();
        host.waitFor("order completed", () -> "已完成".equals(text(detail, R.id.tv_order_status)));
        // The 50.00 lands in the wallet of 20002, so O1001 is served by that account, not by
        // 20001.
        assertEquals("50.00", wallet("20002"));
    }

    @Test
    public void cancellingNeedsAReason() {
        host.signIn("10001");
        // The row is fetched before acting so the same object can be polled afterwards.
        JSONObject order = BackendStub.find(host.backend.table("orders"), "orderId", "O1002");
        OrderCancelDelegate cancel = open("/order/cancel", "orderId", "O1002", OrderCancelDelegate.class);
        RecyclerView reasons = cancel.findViewById(R.id.rv_order_cancel_list);
        // getChildCount counts the laid-out rows, so the wait ends only after all three reasons
        // are on screen.
        host.waitFor("cancel reasons", () -> reasons.getAdapter() != null && reasons.getChildCount() == 3);

        ShadowToast.reset();
        // Submitting without a reason is refused with a toast, and the status stays 2.
        tap(cancel.findViewById(R.id.tv_order_cancel_submit));
        assertEquals("请选择一个取消原因", ShadowToast.getTextOfLatestToast());
        assertEquals(2, order.getIntValue("status"));

        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) reasons.getAdapter();
        // Clicking position 1 leads, as asserted below, to cancelReasonId "2".
        adapter.getOnItemClickListener().onItemClick(adapter, reasons.getChildAt(1), 1);
        ((EditText) cancel.findViewById(R.id.edit_order_cancel_msg)).setText("临时有事去不了");
        tap(cancel.findViewById(R.id.tv_order_cancel_submit));
        host.waitFor("order cancelled", () -> order.getIntValue("status") == 6);
        assertEquals("2", order.getString("cancelReasonId"));
        // The paid amount went back to the wallet.
        assertEquals("532.00", wallet("10001"));
        // A successful cancel closes the page.
        host.waitFor("cancel page closed", cancel::isFinishing);
    }

    @Test
    public void anAppealOver200CharactersIsWarned() {
        host.signIn("10001");
        // The path is used exactly as the router registers it. O1004 is the order being appealed.
        OrderDetailsComplaint appeal = open("/order/to/apple", "orderId", "O1004", OrderDetailsComplaint.class);
        ShadowToast.reset();
        tap(appeal.findViewById(R.id.tv_order_details_submit));
        // An empty appeal is refused before any length check.
        assertEquals("申诉原因不能为空", ShadowToast.getTextOfLatestToast());

        StringBuilder text = new StringBuilder();
        // 201 characters, one more than the 200 allowed.
        for (int i = 0; i < 201; i++) text.append('字');
        ((EditText) appeal.findViewById(R.id.et_order_details)).setText(text);
        // Like the nickname, the length warning comes from a text change, without a submit.
        assertEquals("申诉原因最多200字", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPayLaterSettlementTakes1To20Rounds() {
        host.signIn("20001");
        OrderDetailsPartnerPayDelegate detail = open("/order/partner/detail/pay", "orderId", "O1004", OrderDetailsPartnerPayDelegate.class);
        // Lets the screen finish loading before its counter is used.
        host.idle();
        ShadowToast.reset();
        // The count starts at 1, and going below 1 is refused.
        tap(detail.findViewById(R.id.tv_order_confirm_jian));
        assertEquals("提交最少一单", ShadowToast.getTextOfLatestToast());
        // Nineteen taps take the count from 1 to 20.
        for (int i = 0; i < 19; i++) tap(detail.findViewById(R.id.tv_order_confirm_jia));
        assertEquals("20", text(detail, R.id.tv_order_confirm_count));
        // A twenty-first tap is refused, and the count stays at 20.
        tap(detail.findViewById(R.id.tv_order_confirm_jia));
        assertEquals("最多只能选择20单", ShadowToast.getTextOfLatestToast());
        assertEquals("20", text(detail, R.id.tv_order_confirm_count));
    }

    @Test
    public void aQuickOrderTakesAtMost20() {
        host.signIn("10001");
        QuickOrder quick = open("/order/quick/create", null, null, QuickOrder.class);
        host.idle();
        ShadowToast.reset();
        // The same bounds as the settlement, from 1 up to 20, but with the quick order's own
        // toast.
        for (int i = 0; i < 19; i++) tap(quick.findViewById(R.id.tv_order_confirm_jia));
        assertEquals("20", text(quick, R.id.tv_order_confirm_count));
        tap(quick.findViewById(R.id.tv_order_confirm_jia));
        assertEquals("下单数不能超过20", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPartnerChangesHisDiscountOnceADay() {
        host.signIn("20001");
        OrderSetPrice setPrice = open("/order/set/price", "skillId", "301", OrderSetPrice.class);
        RecyclerView discounts = setPrice.findViewById(R.id.rl_order_discount);
        // The test waits until all five discount rows are laid out.
        host.waitFor("discounts", () -> discounts.getAdapter() != null && discounts.getChildCount() == 5);
        assertEquals("20", text(setPrice, R.id.tv_order_original_price));
        // 16 of the original 20 is the discount already saved (16 / 20 = 0.8).
        assertEquals("16", text(setPrice, R.id.tv_order_total_price));

        // 8.5折 of 20.
        tap(discounts.getChildAt(3).findViewById(R.id.iv_order_checkout));
        // Row 3 selected: 20 × 0.85 = 17.
        assertEquals("17", text(setPrice, R.id.tv_order_total_price));
        tap(setPrice.findViewById(R.id.tv_order_save));
        // A successful save closes the page.
        host.waitFor("saved", setPrice::isFinishing);
        JSONObject skill = BackendStub.find(host.backend.table("skills"), "id", "301");
        // The backend stores both the discount and the discounted price as strings.
        assertEquals("0.85", skill.getString("discount"));
        assertEquals("17", skill.getString("priceAfterDiscount"));

        // The same day the discount can't change again.
        OrderSetPrice again = open("/order/set/price", "skillId", "301", OrderSetPrice.class);
        RecyclerView discounts2 = again.findViewById(R.id.rl_order_discount);
        // A second visit to the same skill on the same day loads the same five rows.
        host.waitFor("discounts", () -> discounts2.getAdapter() != null && discounts2.getChildCount() == 5);
        ShadowToast.reset();
        tap(discounts2.getChildAt(4).findViewById(R.id.iv_order_checkout));
        // The change is refused on the client, and the stored discount is still 0.85.
        assertEquals("喵！每天只能修改一次折扣哦~", ShadowToast.getTextOfLatestToast());
        assertEquals("0.85", skill.getString("discount"));
    }

    @Test
    public void payLaterOpensAfterRealNameAndFaceVerification() {
        JSONObject member = host.signIn("10001");
        // AfterPlayingPay is opened first, so the verification page sits on top of it.
        open("/order/play/pay", null, null, AfterPlayingPay.class);
        OpenAfterPlayingPay open = open("/order/open/after/play/pay", null, null, OpenAfterPlayingPay.class);
        // An unverified member sees the name row in its not-yet-verified state.
        host.waitFor("verification state", () -> "实名认证(未认证)".equals(text(open, R.id.tv_order_play_name)));

        ShadowToast.reset();
        // Face verification is refused until real-name verification has passed.
        tap(open.findViewById(R.id.tv_order_face_certification));
        assertEquals("请先通过实名认证", ShadowToast.getTextOfLatestToast());

        // The name row leads to the real-name form, where the checks run in order: name, then id
        // number, then Alipay account.
        tap(open.findViewById(R.id.tv_order_name_certification));
        Activity next = host.next(3000);
        assertEquals(OrderNameAuthentication.class, next.getClass());
        tap(next.findViewById(R.id.tv_order_submit));
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) next.findViewById(R.id.et_me_name)).setText("李阿狸");
        ((EditText) next.findViewById(R.id.et_me_number)).setText("1101011990");
        // A ten-digit id number fails the id check.
        tap(next.findViewById(R.id.tv_order_submit));
        assertEquals("请输入正确的身份证信息", ShadowToast.getTextOfLatestToast());
        ((EditText) next.findViewById(R.id.et_me_number)).setText("110101199003077777");
        ((EditText) next.findViewById(R.id.et_api_ay)).setText("138");
        // An 18-digit id number passes, so the account "138" is checked next and fails.
        tap(next.findViewById(R.id.tv_order_submit));
        assertEquals("请确保支付宝账号正确", ShadowToast.getTextOfLatestToast());
        ((EditText) next.findViewById(R.id.et_api_ay)).setText("13800000001");
        // An eleven-digit account passes all three checks, and the form closes once the backend
        // accepts it.
        tap(next.findViewById(R.id.tv_order_submit));
        host.waitFor("real name passed", next::isFinishing);
        // The member row now has authState 1.
        assertEquals(1, member.getIntValue("authState"));

        // Back on the page: the name is shown masked; face verification goes to the Alipay app.
        OpenAfterPlayingPay again = open("/order/open/after/play/pay", null, null, OpenAfterPlayingPay.class);
        // The verified name is masked except for its last two characters, and the id number keeps
        // only its first three and last three digits.
        host.waitFor("verified name", () -> "实名认证(*阿狸  110*********777)".equals(text(again, R.id.tv_order_play_name)));
        tap(again.findViewById(R.id.tv_order_face_certification));
        // Without the Alipay app on the device, the face step ends in a toast. The wait is needed
        // because the toast may come after a request.
        host.waitFor("no Alipay", () -> "请安装支付宝app".equals(ShadowToast.getTextOfLatestToast()));

        // Once the face check passed, the last step opens.
        member.put("face", true);
        // With face set to true, the face row shows its label and the name row still shows the
        // masked identity.
        OpenAfterPlayingPay done = open("/order/open/after/play/pay", null, null, OpenAfterPlayingPay.class);
        host.waitFor("name and face passed", () -> "人脸认证".equals(text(done, R.id.tv_order_play_face))
                && "实名认证(*阿狸  110*********777)".equals(text(done, R.id.tv_order_play_name)));
        // The next-step button opens OrderCompleteOpen once both checks have passed.
        tap(done.findViewById(R.id.tv_order_next_pay));
        assertEquals(OrderCompleteOpen.class, host.next(3000).getClass());
    }

    @Test
    public void aQuickOrderIsGrabbedByAPartnerAndPaid() {
        host.signIn("10001");
        QuickOrder quick = open("/order/quick/create", null, null, QuickOrder.class);
        RecyclerView games = quick.findViewById(R.id.rc_game_list);
        // The test waits until the four games are in the adapter.
        host.waitFor("games", () -> games.getAdapter() != null && games.getAdapter().getItemCount() == 4);
        // soundLabelsBeans must be loaded, because the voice sheet below is built from it.
        host.waitFor("voice labels", () -> field(quick, "soundLabelsBeans") != null);
        host.idle();
        // Two taps take the count from 1 to 3, which becomes serviceNum 3 below.
        tap(quick.findViewById(R.id.tv_order_confirm_jia));
        tap(quick.findViewById(R.id.tv_order_confirm_jia));

        // A voice is required: pick the first one in the sheet.
        tap(quick.findViewById(R.id.rl_sound_label_wrap));
        // This sheet is found by its list id because it has no tv_sub_confirm.
        View sheet = waitForSheet(R.id.lay_item_list);
        RecyclerView voices = sheet.findViewById(R.id.lay_item_list);
        host.waitFor("voices", () -> voices.getChildCount() > 0);
        // The first voice is chosen, and the sheet's confirm button then applies the choice.
        tap(voices.getChildAt(0).findViewById(R.id.tv_multi_text));
        tap(sheet.findViewById(R.id.lay_confirm_btn));
        // Starting the quick order opens QuickOrderList and creates a quickMatches row for the
        // member.
        tap(quick.findViewById(R.id.btn_quick_start));
        Activity list = host.next(5000);
        assertEquals(QuickOrderList.class, list.getClass());
        JSONObject match = BackendStub.find(host.backend.table("quickMatches"), "memberId", "10001");
        // classId "1" comes from the game selected on the screen.
        assertEquals("1", match.getString("classId"));
        assertEquals(3, match.getIntValue("serviceNum"));

        // 小鹿 serves 王者荣耀: she grabs it from her quick-order notices (tab 1).
        host.signIn("20001");
        // The navigation is built here because open() passes only a string extra, while tabIndex
        // is an int.
        ARouter.getInstance().build("/order/quick/notice/list").withInt("tabIndex", 1).navigation();
        QuickNotice notice = (QuickNotice) host.next(3000);
        // The notice list lives inside a QuickNoticeList fragment, so its view is looked up
        // through fragment().
        RecyclerView notices = fragment(notice, QuickNoticeList.class).getView().findViewById(R.id.rc_quick_notice_list);
        host.waitFor("quick notices", () -> notices.getAdapter() != null && notices.getChildCount() == 1);
        assertEquals("抢单", text(notices.getChildAt(0), R.id.tv_status_btn));
        tap(notices.getChildAt(0).findViewById(R.id.tv_status_btn));
        // After the grab, the same row's button shows the grab-success text.
        host.waitFor("grabbed", () -> notices.getChildCount() == 1 && "抢单成功".equals(text(notices.getChildAt(0), R.id.tv_status_btn)));

        // The member picks her and pays from the wallet: 3 × 16, less the 5 of his coupon.
        host.signIn("10001");
        // Lists the partners who grabbed this member's quick order.
        QuickOrderList picks = open("/order/quick/list", null, null, QuickOrderList.class);
        RecyclerView partners = picks.findViewById(R.id.rc_quick_order_list);
        host.waitFor("partners", () -> partners.getAdapter() != null && partners.getChildCount() == 1);
        assertTrue(texts(partners).contains("小鹿"));
        // Opening the partner's profile passes her member id. The test then goes on using picks,
        // which is still in memory underneath.
        tap(partners.getChildAt(0).findViewById(R.id.ll_link_detail));
        assertEquals("20001", host.next(3000).getIntent().getStringExtra("memberId"));
        host.waitFor("balance", () -> field(picks, "catNumber") != null);
        // Choosing her shows a confirm sheet (tv_submit), and that sheet leads to the pay sheet.
        tap(partners.getChildAt(0).findViewById(R.id.tv_choose_btn));
        tap(waitForSheet(R.id.tv_submit).findViewById(R.id.tv_submit));
        View pay = waitForSheet(R.id.tv_sub_confirm);
        // Waits out the one-second tap guard described in the first test.
        host.idle(1100);
        tap(pay.findViewById(R.id.tv_sub_confirm));
        assertEquals(OrderDetailDelegate.class, host.next(5000).getClass());
        JSONObject order = latestOrder();
        assertEquals(2, order.getIntValue("status"));
        assertEquals("20001", order.getString("partnerId"));
        // 3 × 16 = 48, less 5 = 43, and 500.00 − 43 = 457.00.
        assertEquals("457.00", wallet("10001"));
        // Paying removes the member's quickMatches row.
        assertEquals(null, BackendStub.find(host.backend.table("quickMatches"), "memberId", "10001"));
    }

    @Test
    public void aPartnerAcceptsAndStartsAndTheMemberConfirmsTheStart() {
        host.signIn("20001");
        JSONObject order = BackendStub.find(host.backend.table("orders"), "orderId", "O1002");
        OrderDetailPartnerDelegate detail = open("/order/partner/detail", "orderId", "O1002", OrderDetailPartnerDelegate.class);
        // O1002 is paid and waiting for the partner to accept it.
        host.waitFor("partner detail", () -> "待接单".equals(text(detail, R.id.tv_order_status)));
        assertEquals("阿狸", text(detail, R.id.tv_user_name));
        assertEquals("接单", text(detail, R.id.tv_order_submit_evaluation));
        tap(detail.findViewById(R.id.tv_order_submit_evaluation));
        confirmDialog();
        // After acceptance, the same button changes to the start-service label.
        host.waitFor("accepted", () -> "开始服务".equals(text(detail, R.id.tv_order_submit_evaluation)));
        tap(detail.findViewById(R.id.tv_order_submit_evaluation));
        confirmDialog();
        // Status 11 means the start is waiting for the member to confirm it.
        host.waitFor("start asked", () -> order.getIntValue("status") == 11);

        host.signIn("10001");
        OrderDetailDelegate mine = open("/order/user/detail", "orderId", "O1002", OrderDetailDelegate.class);
        // The member's button shows the confirm-start label only while the order is at status 11.
        host.waitFor("start to confirm", () -> "确认开始服务".equals(text(mine, R.id.tv_order_submit_evaluation)));
        tap(mine.findViewById(R.id.tv_order_submit_evaluation));
        confirmDialog();
        // Status 4 is the in-service state.
        host.waitFor("in service", () -> order.getIntValue("status") == 4);
    }

    @Test
    public void aRefundAskedByTheMemberIsAgreedByThePartner() {
        host.signIn("10001");
        JSONObject order = BackendStub.find(host.backend.table("orders"), "orderId", "O1002");
        ApplyRefund refund = open("/order/apply/refund", "orderId", "O1002", ApplyRefund.class);
        RecyclerView reasons = refund.findViewById(R.id.rv_apply_refund_list);
        // The test waits until the two refund reasons are laid out.
        host.waitFor("refund reasons", () -> reasons.getAdapter() != null && reasons.getChildCount() == 2);
        ShadowToast.reset();
        tap(refund.findViewById(R.id.tv_apply_refund_submit));
        // A refund with no reason is refused.
        assertEquals("请选择一个退款理由", ShadowToast.getTextOfLatestToast());
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) reasons.getAdapter();
        // Position 0 is clicked through the listener, as with the cancel reasons.
        adapter.getOnItemClickListener().onItemClick(adapter, reasons.getChildAt(0), 0);
        tap(refund.findViewById(R.id.tv_apply_refund_submit));
        // Status 7 means a refund has been asked for.
        host.waitFor("refund asked", () -> order.getIntValue("status") == 7);

        host.signIn("20001");
        OrderDetailPartnerDelegate detail = open("/order/partner/detail", "orderId", "O1002", OrderDetailPartnerDelegate.class);
        // The partner's main button becomes the agree-refund action while the order is at status
        // 7.
        host.waitFor("refund to handle", () -> "同意退款".equals(text(detail, R.id.tv_order_submit_evaluation)));
        tap(detail.findViewById(R.id.tv_order_submit_evaluation));
        confirmDialog();
        // Status 8 means the order is refunded.
        host.waitFor("refunded", () -> order.getIntValue("status") == 8);
        // The whole 32 paid for O1002 returns: 500.00 + 32 = 532.00.
        assertEquals("532.00", wallet("10001"));
    }

    @Test
    public void aPayLaterOrderIsSettledByThePartnerAndPaidByTheMember() {
        host.signIn("20001");
        JSONObject order = BackendStub.find(host.backend.table("orders"), "orderId", "O1004");
        OrderDetailsPartnerPayDelegate settle = open("/order/partner/detail/pay", "orderId", "O1004", OrderDetailsPartnerPayDelegate.class);
        // The settle button appears only after the partner detail has loaded.
        host.waitFor("settle button", () -> "结算订单".equals(text(settle, R.id.tv_order_submit_evaluation)));
        // Two taps take the rounds from 1 to 3.
        tap(settle.findViewById(R.id.tv_order_confirm_jia));
        tap(settle.findViewById(R.id.tv_order_confirm_jia));
        tap(settle.findViewById(R.id.tv_order_submit_evaluation));
        confirmDialog();
        // 3 rounds of 小鹿's voice chat at 10 each.
        host.waitFor("settled", () -> order.getIntValue("status") == 1);
        // The amount is stored as the string "30".
        assertEquals("30", order.getString("amount"));

        View sheet = settlementPaySheet();
        // With the member's first usable coupon: 5 off the 30.
        assertEquals("新人立减券", text(sheet, R.id.tv_coupons_text));
        // 30 less the 5 of the coupon gives 25.00.
        assertEquals("25.00", text(sheet, R.id.tv_lay_price_count));
        // Waits out the one-second tap guard before paying.
        host.idle(1100);
        tap(sheet.findViewById(R.id.tv_sub_confirm));
        host.waitFor("paid", () -> order.getIntValue("status") == 5);
        // The member pays 25 (500.00 − 25.00 = 475.00), but the partner receives the full 30.00,
        // so the coupon does not reduce the partner's credit.
        assertEquals("475.00", wallet("10001"));
        assertEquals("30.00", wallet("20001"));
    }

    @Test
    public void aCouponLetsTheMemberPayASettlementAboveHisBalance() {
        // O1004 settled for 3 rounds (30); the member holds 27, and his coupon brings it to 25.
        JSONObject order = BackendStub.find(host.backend.table("orders"), "orderId", "O1004");
        // Setting the row straight to status 1 skips the partner's settlement step. No sign-in is
        // needed here because settlementPaySheet signs in member 10001.
        order.put("status", 1);
        order.put("orderNum", 3);
        order.put("amount", "30");
        order.put("settleTime", System.currentTimeMillis());
        // A balance of 27.00 is below the 30 amount but covers the 25 left after the coupon.
        BackendStub.find(host.backend.table("wallets"), "memberId", "10001").put("catAmt", "27.00");

        View sheet = settlementPaySheet();
        assertEquals("25.00", text(sheet, R.id.tv_lay_price_count));
        // The button offers immediate payment even though the balance is below the full amount.
        assertEquals("立即支付", text(sheet, R.id.tv_sub_confirm));
        host.idle(1100);
        tap(sheet.findViewById(R.id.tv_sub_confirm));
        host.waitFor("paid", () -> order.getIntValue("status") == 5);
        // 27.00 − 25.00 = 2.00.
        assertEquals("2.00", wallet("10001"));
    }

    @Test
    public void anEvaluationNeedsARating() {
        host.signIn("10001");
        // O1003 is the order being evaluated. userIsMark stays false until an evaluation is
        // stored.
        JSONObject order = BackendStub.find(host.backend.table("orders"), "orderId", "O1003");
        OrderUserEvaluationDelegate evaluation = open("/order/user/evaluation", "orderId", "O1003", OrderUserEvaluationDelegate.class);
        host.idle();
        ShadowToast.reset();
        tap(evaluation.findViewById(R.id.tv_order_submit_evaluation));
        // Submitting without a rating is refused, and the order stays unmarked.
        assertEquals("请对本次服务进行评价", ShadowToast.getTextOfLatestToast());
        assertTrue(!order.getBooleanValue("userIsMark"));

        ViewGroup stars = evaluation.findViewById(R.id.rl_rating_proficiency);
        // Tapping child 3, the fourth star, gives commentInt 4.
        tap(stars.getChildAt(3));
        ((EditText) evaluation.findViewById(R.id.et_order_evaluation_content)).setText("很会带，下次还找她");
        tap(evaluation.findViewById(R.id.tv_order_submit_evaluation));
        // The evaluation marks the order, and the backend stores a comments row keyed by orderId.
        host.waitFor("evaluated", () -> order.getBooleanValue("userIsMark"));
        JSONObject comment = BackendStub.find(host.backend.table("comments"), "orderId", "O1003");
        assertEquals(4, comment.getIntValue("commentInt"));
        assertEquals("很会带，下次还找她", comment.getString("content"));
    }

    // ---- helpers

    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(String path, String key, String value, Class<T> type) {
        // Without a key the route gets no extras. With a key it gets exactly one string extra, so
        // routes that need int extras are built by hand.
        if (key == null) {
            ARouter.getInstance().build(path).navigation();
        } else {
            ARouter.getInstance().build(path).withString(key, value).navigation();
        }
        // host.next(3000) returns the activity started after the navigation. A null result fails
        // with the path in the message, before the class check runs.
        Activity activity = host.next(3000);
        assertNotNull("no screen for " + path, activity);
        assertEquals(type, activity.getClass());
        // The cast is unchecked, but the assertEquals just above has already checked the class.
        return (T) activity;
    }

    private JSONObject latestOrder() {
        // Returns the row appended last. This is the order just created only if new orders are
        // added at the end of the table.
        return host.backend.table("orders").getJSONObject(host.backend.table("orders").size() - 1);
    }

    private String wallet(String memberId) {
        // catAmt is a string formatted with two decimals, such as "473.00", so balances are
        // compared as text.
        return BackendStub.find(host.backend.table("wallets"), "memberId", memberId).getString("catAmt");
    }

    /** Member 10001's pay sheet for the settled O1004, opened once its balance and first-order info are in. */
    private View settlementPaySheet() {
        // Signs member 10001 in each time, so callers may be signed in as anyone beforehand.
        host.signIn("10001");
        OrderDetailsUserPayDelegate pay = open("/order/user/detail/pay", "orderId", "O1004", OrderDetailsUserPayDelegate.class);
        host.waitFor("pay button", () -> "确认结算并支付".equals(text(pay, R.id.tv_order_submit_evaluation)));
        // The pay button is tapped only once the balance and the first-order info have both
        // loaded.
        host.waitFor("balance and first-order info", () -> field(pay, "catNumber") != null
                && field(pay, "firstPlayOrderInfoBean") != null);
        // Gives the screen an extra 500 ms to settle before the tap.
        host.idle(500);
        tap(pay.findViewById(R.id.tv_order_submit_evaluation));
        return waitForSheet(R.id.tv_sub_confirm);
    }

    /** The content of the pay sheet (a dialog whose window holds the given view), once shown. */
    private View waitForSheet(int id) {
        // A one-element array lets the lambda hand back a value, since it cannot assign a local
        // variable.
        View[] found = new View[1];
        host.waitFor("pay sheet", () -> {
            // Only the dialog shown last is checked, so a sheet opened underneath another dialog
            // would not be found.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog == null || !dialog.isShowing()) return false;
            View view = dialog.getWindow().getDecorView().findViewById(id);
            // The decor view is returned instead of the matched view, so callers can look up any
            // view in the sheet.
            found[0] = view == null ? null : dialog.getWindow().getDecorView();
            return view != null;
        });
        return found[0];
    }

    /** Presses the positive button of the confirmation shown last. */
    private void confirmDialog() {
        host.waitFor("confirmation", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Handles both the platform AlertDialog and the support-library one. Any other kind of
        // dialog fails the cast in the else branch.
        if (dialog instanceof AlertDialog) {
            tap(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
        } else {
            tap(((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
        }
        // Runs the work queued by the button, so the confirmed action has started before the
        // caller polls.
        host.idle();
    }

    private static <F extends android.support.v4.app.Fragment> F fragment(android.support.v4.app.FragmentActivity activity, Class<F> type) {
        for (android.support.v4.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Returns the first fragment of the requested type and fails the test if there is
            // none.
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static List<String> orderIds(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        // Reads the adapter's data rather than the views, so rows that are not laid out are
        // included too. Every item is assumed to be an OrderItemBean.
        for (Object item : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            ids.add(((OrderItemBean) item).getOrderId());
        }
        return ids;
    }
}
