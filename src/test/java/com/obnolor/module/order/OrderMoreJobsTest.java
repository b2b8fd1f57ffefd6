/*
 * Drives the order module's screens under Robolectric through the AppHost rule, which signs
 * members in, exposes a BackendStub whose tables the tests seed and then read back, and hands over
 * the next started screen. Each test navigates by ARouter path, waits on UI or table state with
 * host.waitFor, taps views, and asserts on row texts, toasts, started intents and the same order
 * JSON objects the stub changes. The private helpers at the end carry this flow: open routes and
 * checks the screen class, started polls for the next started intent, confirmDialog presses the
 * latest dialog's positive button, and findText searches a view tree by its text.
 */
package com.obnolor.module.order;

import static com.obnolor.app.AppHost.field;
import static com.obnolor.app.AppHost.tap;
import static com.obnolor.app.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnolor.app.AppHost;
import com.obnolor.module.chat.room.panel.activity.AudioLiveActivity;
import com.obnolor.module.order.entity.OrderUpItemBean;
import com.obnolor.module.order.pages.order.detail.OrderDetailDelegate;
import com.obnolor.module.order.pages.order.detail.OrderDetailPartnerDelegate;
import com.obnolor.module.order.pages.evaluation.OrderPartnerEvaluationDelegate;
import com.obnolor.module.order.pages.evaluation.OrderUserEvaluationDelegate;
import com.obnolor.module.order.pages.orderEvaluation.OrderDetailsEvaluation;
import com.obnolor.module.order.pages.order.payDetails.OrderDelegatePay;
import com.obnolor.module.order.pages.order.payDetails.OrderDetailsComplaint;
import com.obnolor.module.order.pages.order.payDetails.OrderDetailsPartnerPayDelegate;
import com.obnolor.module.order.pages.order.payDetails.OrderDetailsUserPayDelegate;
import com.obnolor.module.order.pages.quickOrder.QuickNotice;
import com.obnolor.module.order.pages.quickOrder.QuickOrderList;
import com.obnolor.module.order.pages.quickOrder.create.QuickOrder;
import com.obnolor.module.order.pages.quickOrder.noticeList.QuickNoticeList_back;
import com.obnolor.module.order.pages.quickOrder.roomList.RoomOrderList;
import com.obnolor.module.order.pages.termination.TerminationService;
import com.obnolor.stubs.backend.BackendStub;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The order module's jobs left after OrderJobsTest: the room dispatch orders of a partner's
 * quick-order notices (tab 0) entering the room, the routed notice list (/order/quick/notice/list/fr)
 * grabbing an order, the partner stopping a service with a reason, settling a pay-later order with
 * screenshots (at most 12), claiming compensation only after 7 days unpaid (an appeal changes
 * neither that nor the member's appeal), the quick order's voice and label checks and its list
 * without an order, and the routed evaluation screen (/order/partner/details) copying the order number.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderMoreJobsTest {

    /**
     * One day in milliseconds, 86,400,000; the 1000L factor makes the product a long, so 8 * DAY
     * stays a long.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void aRoomDispatchOrderEntersItsRoom() {
        host.signIn("20001");
        // tabIndex 0 opens the QuickNotice tab whose fragment is the RoomOrderList looked up
        // below.
        ARouter.getInstance().build("/order/quick/notice/list").withInt("tabIndex", 0).navigation();
        QuickNotice notice = (QuickNotice) host.next(3000);
        RecyclerView orders = fragment(notice, RoomOrderList.class).getView().findViewById(R.id.rc_quick_notice_list);
        // The rows fill asynchronously, so this waits for both the adapter and exactly two
        // laid-out children before reading them.
        host.waitFor("room orders", () -> orders.getAdapter() != null && orders.getChildCount() == 2);
        assertEquals("王者荣耀", text(orders.getChildAt(0), R.id.tv_category_name));
        assertEquals("进入房间", text(orders.getChildAt(0), R.id.tv_status_btn));
        assertEquals("已结束", text(orders.getChildAt(1), R.id.tv_status_btn));

        // A closed dispatch opens nothing.
        tap(orders.getChildAt(1).findViewById(R.id.tv_status_btn));
        // host.next(300) returns null when no screen is started within 300 ms.
        assertNull(host.next(300));

        // The room screen joins room 501 by its chat room (entering it is ChatRoomTest's part).
        tap(orders.getChildAt(0).findViewById(R.id.tv_status_btn));
        // The room screen is asked for but not launched, so its intent is read through started()
        // rather than host.next.
        Intent room = started();
        assertEquals(AudioLiveActivity.class.getName(), room.getComponent().getClassName());
        assertTrue(room.getBooleanExtra("isJoin", false));
        assertEquals("90501", room.getStringExtra("roomId"));
        assertEquals("501", room.getStringExtra("chatId"));
    }

    @Test
    public void theRoutedNoticeListGrabsAQuickOrder() {
        // 阿狸 broadcast a 王者荣耀 quick order, which 小鹿 serves.
        JSONObject match = new JSONObject(true);
        match.put("matchId", "M5101");
        match.put("memberId", "10001");
        match.put("classId", "1");
        match.put("serviceNum", 2);
        match.put("startTime", "0,21,30");
        match.put("createTime", System.currentTimeMillis());
        // Adding the row to quickMatches is what lets the notice list's request return it as the
        // single notice.
        host.backend.table("quickMatches").add(match);

        host.signIn("20001");
        // Navigating to a fragment path returns the fragment instead of starting a screen, so the
        // test hosts it itself.
        Fragment routed = (Fragment) ARouter.getInstance().build("/order/quick/notice/list/fr").navigation();
        assertEquals(QuickNoticeList_back.class, routed.getClass());
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so getView() on the next line is already
        // non-null.
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, routed).commitNow();
        RecyclerView notices = routed.getView().findViewById(R.id.rc_quick_notice_list);
        host.waitFor("quick notices", () -> notices.getAdapter() != null && notices.getChildCount() == 1);
        assertEquals("抢单", text(notices.getChildAt(0), R.id.tv_status_btn));

        ShadowToast.reset();
        tap(notices.getChildAt(0).findViewById(R.id.tv_status_btn));
        // The grab answer arrives later, so the wait needs both the single row and its button text
        // changed.
        host.waitFor("grabbed", () -> notices.getChildCount() == 1 && "抢单成功".equals(text(notices.getChildAt(0), R.id.tv_status_btn)));
        assertEquals("请求成功", ShadowToast.getTextOfLatestToast());
        // The stored rob id joins the match id and the grabbing member's id: "M5101" and "20001"
        // give "M5101-20001".
        assertNotNull(BackendStub.find(host.backend.table("robs"), "robId", "M5101-20001"));

        // A row opens the member's profile.
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) notices.getAdapter();
        // Calls the adapter's item listener directly with position 0 instead of simulating a touch
        // on the row.
        adapter.getOnItemClickListener().onItemClick(adapter, notices.getChildAt(0), 0);
        Intent profile = started();
        // The profile class is compared by its name string rather than by class.
        assertEquals("com.obnolor.module.member.pages.profile.UserProfileDelegate", profile.getComponent().getClassName());
        assertEquals("10001", profile.getStringExtra("memberId"));
    }

    @Test
    public void aPartnerStopsTheServiceWithAReason() {
        host.signIn("20002");
        // Fetched before the screen opens so the later asserts read the same object the stub
        // changes on stop.
        JSONObject order = BackendStub.find(host.backend.table("orders"), "orderId", "O1001");
        OrderDetailPartnerDelegate detail = open("/order/partner/detail", "O1001", OrderDetailPartnerDelegate.class);
        // The submit button's label tells the order state; "终止服务" is shown while the order is in
        // service.
        host.waitFor("in service", () -> "终止服务".equals(text(detail, R.id.tv_order_submit_evaluation)));
        tap(detail.findViewById(R.id.tv_order_submit_evaluation));
        TerminationService stop = (TerminationService) host.next(3000);
        RecyclerView reasons = stop.findViewById(R.id.rv_apply_refund_list);
        host.waitFor("stop reasons", () -> reasons.getAdapter() != null && reasons.getChildCount() == 2);
        assertEquals("临时有事", text(reasons.getChildAt(1), R.id.item_refund_reason_title));

        ShadowToast.reset();
        // Submitting with no reason selected only toasts and leaves the screen open.
        tap(stop.findViewById(R.id.tv_apply_refund_submit));
        assertEquals("请选择一个理由", ShadowToast.getTextOfLatestToast());

        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) reasons.getAdapter();
        // Selects the second reason (position 1); its id is what stopReasonIds records below.
        adapter.getOnItemClickListener().onItemClick(adapter, reasons.getChildAt(1), 1);
        ((EditText) stop.findViewById(R.id.edit_refund_msg)).setText("家里停电了");
        tap(stop.findViewById(R.id.tv_apply_refund_submit));
        // The stop screen finishing is the signal that the request succeeded.
        host.waitFor("stopped", stop::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals(10, order.getIntValue("status"));
        assertEquals("22", order.getString("stopReasonIds"));
        assertEquals("家里停电了", order.getString("stopReason"));
        // The member got the 50 paid back.
        assertEquals("550.00", BackendStub.find(host.backend.table("wallets"), "memberId", "10001").getString("catAmt"));
    }

    @Test
    public void aSettlementTakesAtMost12Screenshots() throws IOException {
        host.signIn("20001");
        JSONObject order = BackendStub.find(host.backend.table("orders"), "orderId", "O1004");
        OrderDetailsPartnerPayDelegate detail = open("/order/partner/detail/pay", "O1004", OrderDetailsPartnerPayDelegate.class);
        host.waitFor("settle button", () -> "结算订单".equals(text(detail, R.id.tv_order_submit_evaluation)));

        // The camera tile, "相册", and 13 pictures picked in the gallery: 12 are taken.
        RecyclerView grid = detail.findViewById(R.id.rl_game_image);
        // Clears earlier started intents so the getNextStartedActivity call below returns the
        // gallery request.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Child 0 of the grid is the camera tile that opens the picture source dialog.
        tap(grid.getChildAt(0).findViewById(R.id.iv_order_select_camera));
        tap(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册"));
        Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        ClipData picked = null;
        // Builds one ClipData holding 13 file URIs: the first creates it through newRawUri, the
        // other 12 are added as items.
        for (int i = 0; i < 13; i++) {
            Uri uri = Uri.fromFile(write("round" + i + ".png"));
            if (picked == null) picked = ClipData.newRawUri("", uri);
            else picked.addItem(new ClipData.Item(uri));
        }
        // Reset before the result is delivered so the limit toast is the latest one read below.
        ShadowToast.reset();
        Intent result = new Intent();
        result.setClipData(picked);
        // receiveResult hands the picked URIs to the screen as the gallery's OK result.
        shadowOf(detail).receiveResult(gallery, Activity.RESULT_OK, result);
        BaseQuickAdapter<?, ?> images = (BaseQuickAdapter<?, ?>) grid.getAdapter();
        // The wait needs 13 grid entries of which exactly 12 carry an uploaded url, as counted by
        // urls().
        host.waitFor("12 uploads", () -> images.getData().size() == 13 && urls(images) == 12);
        assertEquals("一次性最多只能上传12张截图", ShadowToast.getTextOfLatestToast());
        // The camera tile is gone.
        assertTrue(!((OrderUpItemBean) images.getData().get(12)).isMethod());

        // The plus button raises the round count that the settlement stores, asserted as orderNum
        // 2.
        tap(detail.findViewById(R.id.tv_order_confirm_jia));
        tap(detail.findViewById(R.id.tv_order_submit_evaluation));
        // Settling asks for a confirmation first; without pressing it the status never changes.
        confirmDialog();
        host.waitFor("settled", () -> order.getIntValue("status") == 1);
        assertEquals(2, order.getIntValue("orderNum"));
        assertEquals(12, order.getJSONArray("settleImages").size());

        // Settled today: compensation can't be claimed yet.
        host.waitFor("claim button and the 12 screenshots", () -> "申请赔付".equals(text(detail, R.id.tv_order_submit_evaluation))
                && "共12张".equals(text(detail, R.id.tv_order_number_image)));
        // On the settlement day the claim tap only toasts, and host.next confirms no screen opens.
        tap(detail.findViewById(R.id.tv_order_submit_evaluation));
        assertEquals("对方7天未付款才可以申请先行赔付哦", ShadowToast.getTextOfLatestToast());
        assertNull(host.next(300));
    }

    @Test
    public void compensationIsClaimedAfter7DaysUnpaid() {
        // O1004 was settled (3 rounds) 8 days ago and is still unpaid.
        JSONObject order = settledUnpaid(System.currentTimeMillis() - 8 * DAY);

        host.signIn("20001");
        OrderDetailsPartnerPayDelegate detail = open("/order/partner/detail/pay", "O1004", OrderDetailsPartnerPayDelegate.class);
        // The label is the same as on the settlement day; only here, 8 days after settling, the
        // tap opens the claim screen.
        host.waitFor("claim button", () -> "申请赔付".equals(text(detail, R.id.tv_order_submit_evaluation)));
        tap(detail.findViewById(R.id.tv_order_submit_evaluation));
        OrderDelegatePay claim = (OrderDelegatePay) host.next(3000);

        ShadowToast.reset();
        // The claim screen checks the agreement first and the reason second, so each failing tap
        // toasts in that order.
        tap(claim.findViewById(R.id.tv_order_apply));
        assertEquals("请先同意赔付协议", ShadowToast.getTextOfLatestToast());
        // Ticks the compensation agreement.
        tap(claim.findViewById(R.id.iv_order_select));
        tap(claim.findViewById(R.id.tv_order_apply));
        assertEquals("请描述申请赔付原因", ShadowToast.getTextOfLatestToast());

        ((EditText) claim.findViewById(R.id.et_order_desc)).setText("老板打完8天了还没付款");
        tap(claim.findViewById(R.id.tv_order_apply));
        host.waitFor("claimed", claim::isFinishing);
        // The stub records the claim as subStatus 3 and stores the written reason.
        assertEquals(3, order.getIntValue("subStatus"));
        assertEquals("老板打完8天了还没付款", order.getString("claimReason"));

        // Claimed: the detail offers it no more.
        OrderDetailsPartnerPayDelegate again = open("/order/partner/detail/pay", "O1004", OrderDetailsPartnerPayDelegate.class);
        host.waitFor("claimed detail", () -> "申请赔付".equals(text(again, R.id.tv_order_submit_evaluation)));
        // The label stays "申请赔付", but the button row wrapper is hidden, so no new claim can be
        // made.
        assertEquals(View.GONE, again.findViewById(R.id.ll_btn_wrap).getVisibility());
    }

    @Test
    public void anAppealOfASettlementLeavesTheClaimToThe7Days() {
        // O1004 was settled (3 rounds) today and is unpaid: the member appeals it.
        settledUnpaid(System.currentTimeMillis());

        // The paying member, 10001, files the appeal from the user side of the same order.
        host.signIn("10001");
        OrderDetailsUserPayDelegate mine = open("/order/user/detail/pay", "O1004", OrderDetailsUserPayDelegate.class);
        host.waitFor("appeal offered", () -> findText(mine.getWindow().getDecorView(), "订单申诉") != null);
        tap(findText(mine.getWindow().getDecorView(), "订单申诉"));
        OrderDetailsComplaint appeal = (OrderDetailsComplaint) host.next(3000);
        // The complaint screen's "list" field being non-null is taken as its reasons having
        // loaded.
        host.waitFor("reasons", () -> field(appeal, "list") != null);
        ((EditText) appeal.findViewById(R.id.et_order_details)).setText("只打了两局");
        tap(appeal.findViewById(R.id.tv_order_details_submit));
        host.waitFor("appealed", appeal::isFinishing);

        // Switching to the partner on the same host keeps the backend and the appeal's changes.
        host.signIn("20001");
        OrderDetailsPartnerPayDelegate detail = open("/order/partner/detail/pay", "O1004", OrderDetailsPartnerPayDelegate.class);
        host.waitFor("claim button", () -> "申请赔付".equals(text(detail, R.id.tv_order_submit_evaluation)));
        ShadowToast.reset();
        tap(detail.findViewById(R.id.tv_order_submit_evaluation));
        // The same toast as on the settlement day: the appeal does not shorten the 7 days.
        assertEquals("对方7天未付款才可以申请先行赔付哦", ShadowToast.getTextOfLatestToast());
        assertNull(host.next(300));
    }

    @Test
    public void anAppealedOrderOffersNoRefundAgain() {
        // The partner refused O1001's refund (in service): the member may appeal instead.
        JSONObject order = BackendStub.find(host.backend.table("orders"), "orderId", "O1001");
        // Setting appeal in the stub's order row is what makes the detail offer "订单申诉".
        order.put("appeal", true);
        host.signIn("10001");
        OrderDetailDelegate detail = open("/order/user/detail", "O1001", OrderDetailDelegate.class);
        host.waitFor("appeal offered", () -> findText(detail.getWindow().getDecorView(), "订单申诉") != null);
        tap(findText(detail.getWindow().getDecorView(), "订单申诉"));
        confirmDialog();
        // The stub marks the order with appealed once the confirmed appeal is sent.
        host.waitFor("appealed", () -> order.getBooleanValue("appealed"));

        OrderDetailDelegate again = open("/order/user/detail", "O1001", OrderDetailDelegate.class);
        // Reopened, the detail still offers the appeal, not a refund.
        host.waitFor("still the appeal", () -> findText(again.getWindow().getDecorView(), "订单申诉") != null);
    }

    @Test
    public void theQuickOrderListWithoutAnOrderCloses() {
        host.signIn("10001");
        // A null orderId opens the route without any extra.
        QuickOrderList list = open("/order/quick/list", null, QuickOrderList.class);
        // The toast and finishing both follow an asynchronous answer, so both are awaited
        // together.
        host.waitFor("closed", () -> list.isFinishing() && "您还没有下单".equals(ShadowToast.getTextOfLatestToast()));
        // The list it still asks for (with no match) is refused: no countdown starts.
        host.idle(1000);
        // A null adapter means no list was bound and no countdown rows exist.
        assertNull(((RecyclerView) list.findViewById(R.id.rc_quick_order_list)).getAdapter());
    }

    @Test
    public void aQuickOrderNeedsAVoiceAndTakesAtMost3Labels() {
        host.signIn("10001");
        QuickOrder quick = open("/order/quick/create", null, QuickOrder.class);
        RecyclerView games = quick.findViewById(R.id.rc_game_list);
        // Four game entries must be present before the default game's labels are used.
        host.waitFor("games", () -> games.getAdapter() != null && games.getAdapter().getItemCount() == 4);
        host.waitFor("skill labels", () -> field(quick, "labelsBeans") != null);
        // Runs remaining queued work so the form is settled before the first tap.
        host.idle();

        // The count stops at 1 without a word.
        ShadowToast.reset();
        tap(quick.findViewById(R.id.tv_order_confirm_jian));
        assertEquals("1", text(quick, R.id.tv_order_confirm_count));
        assertNull(ShadowToast.getTextOfLatestToast());

        // With no voice chosen the start is refused with a toast and no match is created.
        tap(quick.findViewById(R.id.btn_quick_start));
        assertEquals("声音不能为空", ShadowToast.getTextOfLatestToast());

        // 王者荣耀's labels: a fourth is refused.
        tap(quick.findViewById(R.id.rl_partner_label_wrap));
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RecyclerView labels = sheet.findViewById(R.id.lay_item_list);
        // Six label rows are expected; tapping the first four selects three and the fourth is
        // refused.
        host.waitFor("labels", () -> labels.getChildCount() == 6);
        for (int i = 0; i < 4; i++) tap(labels.getChildAt(i).findViewById(R.id.tv_multi_text));
        assertEquals("最多选择3个标签", ShadowToast.getTextOfLatestToast());
        tap(sheet.findViewById(R.id.lay_confirm_btn));
        // The three confirmed labels are shown joined with "|".
        assertEquals("辅助|法师|射手", text(quick, R.id.tv_skills_label_text));
        // None of these taps created a quick match for member 10001.
        assertNull(BackendStub.find(host.backend.table("quickMatches"), "memberId", "10001"));
    }

    @Test
    public void aVoiceClosedWithoutConfirmingIsNotTaken() {
        host.signIn("10001");
        QuickOrder quick = open("/order/quick/create", null, QuickOrder.class);
        RecyclerView games = quick.findViewById(R.id.rc_game_list);
        host.waitFor("games", () -> games.getAdapter() != null && games.getAdapter().getItemCount() == 4);
        host.waitFor("voice labels", () -> field(quick, "soundLabelsBeans") != null);
        host.idle();

        // A voice tapped and the sheet closed; opened and closed again, nothing confirmed.
        for (int round = 0; round < 2; round++) {
            tap(quick.findViewById(R.id.rl_sound_label_wrap));
            View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            RecyclerView voices = sheet.findViewById(R.id.lay_item_list);
            host.waitFor("voices", () -> voices.getChildCount() > 0);
            if (round == 0) tap(voices.getChildAt(0).findViewById(R.id.tv_multi_text));
            tap(sheet.findViewById(R.id.tv_close_wind));
        }
        ShadowToast.reset();
        tap(quick.findViewById(R.id.btn_quick_start));
        assertEquals("声音不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(BackendStub.find(host.backend.table("quickMatches"), "memberId", "10001"));
    }

    @Test
    public void theRoutedEvaluationScreenCopiesTheOrderNumber() {
        host.signIn("10001");
        // Opened with no orderId; the copy button still works and toasts.
        OrderDetailsEvaluation evaluation = open("/order/partner/details", null, OrderDetailsEvaluation.class);
        ShadowToast.reset();
        tap(evaluation.findViewById(R.id.tv_order_number_copy));
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRatingPageClosedBeforeItsOrderArrivesLeavesTheAnswer() throws InterruptedException {
        host.signIn("20001");
        closeBeforeTheOrderArrives("/api/order/c/take/info", OrderPartnerEvaluationDelegate.class);
        host.signIn("10001");
        closeBeforeTheOrderArrives("/api/order/c/info", OrderUserEvaluationDelegate.class);
    }

    // ---- helpers

    /**
     * Opens a rating page for O1002 and closes it while its order request is held back; the answer
     * then reaches a destroyed page (Glide refuses loads for one, so filling it would throw).
     */
    @SuppressWarnings("unchecked")
    private void closeBeforeTheOrderArrives(String path, Class<? extends Activity> type) throws InterruptedException {
        // Keeps the stub's current GET handler, read from its "routes" map under "GET " + path, so
        // the replacement can still answer with the real data.
        BackendStub.Handler info = ((Map<String, BackendStub.Handler>) field(host.backend, "routes")).get("GET " + path);
        // closed is released only after the page is destroyed; answered is counted down in
        // finally, so a failing handler still ends the wait below.
        CountDownLatch closed = new CountDownLatch(1), answered = new CountDownLatch(1);
        // The replacement handler blocks until closed opens, so the order answer cannot arrive
        // before the page is torn down.
        host.backend.route("get", path, call -> {
            try {
                closed.await();
                return info.handle(call);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            } finally {
                answered.countDown();
            }
        });
        // Runs the page for O1002 through setup, pause, stop and destroy while its request is
        // still held.
        Robolectric.buildActivity(type, new Intent().putExtra("orderId", "O1002")).setup().pause().stop().destroy();
        closed.countDown();
        // Fails if the held request has not been answered within 5 seconds of release.
        assertTrue(answered.await(5, TimeUnit.SECONDS));
        // Runs the main-looper work the answer posted, against the destroyed page; a throw there
        // fails the test.
        host.idle();
    }

    /** The pay-later order O1004, settled at settleTime for 3 rounds (30) and unpaid. */
    private JSONObject settledUnpaid(long settleTime) {
        // Changes the stub's own order object in place, so the screens opened afterwards see this
        // state.
        JSONObject order = BackendStub.find(host.backend.table("orders"), "orderId", "O1004");
        order.put("status", 1);
        order.put("orderNum", 3);
        order.put("amount", "30");
        order.put("settleTime", settleTime);
        return order;
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(String path, String orderId, Class<T> type) {
        if (orderId == null) ARouter.getInstance().build(path).navigation();
        else ARouter.getInstance().build(path).withString("orderId", orderId).navigation();
        // Takes the screen started within 3 s and checks its exact class before the unchecked
        // cast.
        Activity activity = host.next(3000);
        assertNotNull("no screen for " + path, activity);
        assertEquals(type, activity.getClass());
        return (T) activity;
    }

    /**
     * Returns the first support fragment of the given type; with none it throws AssertionError
     * naming the type.
     */
    private static <F extends Fragment> F fragment(android.support.v4.app.FragmentActivity activity, Class<F> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The next screen the app asked for (the router may answer on a later turn), not started. */
    private Intent started() {
        // A one-element array because the lambda cannot assign a local; each poll consumes the
        // shadow application's next started intent.
        Intent[] intent = new Intent[1];
        host.waitFor("a screen started", () -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return intent[0];
    }

    /**
     * Counts the grid items with a non-null url, meaning uploaded pictures; each item is cast to
     * OrderUpItemBean.
     */
    private static int urls(BaseQuickAdapter<?, ?> images) {
        int n = 0;
        for (Object item : images.getData()) if (((OrderUpItemBean) item).getUrl() != null) n++;
        return n;
    }

    private static File write(String name) throws IOException {
        // Writes a small UTF-8 file "screenshot " + name in the cache dir; try-with-resources
        // closes the stream even on a write error.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("screenshot " + name).getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    /** Presses the positive button of the confirmation shown last. */
    private void confirmDialog() {
        // Waits until a dialog exists and is showing, since confirmations may appear after an
        // asynchronous step.
        host.waitFor("confirmation", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Handles both the framework AlertDialog and the support v7 one; any other Dialog type
        // fails the cast.
        if (dialog instanceof AlertDialog) {
            tap(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
        } else {
            tap(((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
        }
        // Lets the work posted by the button's click run before the caller checks results.
        host.idle();
    }

    private static View findText(View root, String text) {
        // Depth-first pre-order search returning the first TextView whose characters equal text,
        // or null if none matches.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
