/*
 * Drives the member service screens under Robolectric against the backend held by AppHost: the
 * coupon list, choosing a coupon on an order's pay sheet, feedback, help articles with a customer
 * service call, and reporting a member. Screens are opened through ARouter and picked up with
 * next(), which waits for the next activity and checks its exact class. Each test signs a member
 * in, taps through a flow, and waits on polled conditions. It then checks both the toasts and
 * dialogs on screen and the rows written to backend tables such as feedbacks, tips, wallets and
 * coupons. The test object subscribes to EventBus only around one tap, collecting GoHomeEventMsg
 * messages.
 */
package com.obnolor.module.member;

import static com.obnolor.app.AppHost.tap;
import static com.obnolor.app.AppHost.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnolor.app.AppHost;
import com.obnolor.corelibrary.event.GoHomeEventMsg;
import com.obnolor.corelibrary.widget.PhotoLayout;
import com.obnolor.module.home.pages.main.HomeScreen;
import com.obnolor.module.home.pages.webView.CommonWebView;
import com.obnolor.module.member.pages.chooseCouponsList.ChooseCouponsListDelegate;
import com.obnolor.module.member.pages.couponsList.CouponsListDelegate;
import com.obnolor.module.member.pages.feedback.FeedbackDelegate;
import com.obnolor.module.member.pages.help.HelpDelegate;
import com.obnolor.module.member.pages.report.ReportDelegate;
import com.obnolor.module.order.pages.order.OrderConfirm;
import com.obnolor.module.order.pages.order.detail.OrderDetailDelegate;
import com.obnolor.stubs.backend.BackendStub;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * module.member's coupons, feedback, help and reports: the coupon list and
 * choosing a coupon for an order on the order's pay sheet, feedback with a type, a text and a
 * picture, help articles and the call to customer service, reporting a member with a reason and a
 * picture, and the checks on the way.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberServiceTest {

    /**
     * Supplies sign-in, the backend tables, next-activity lookup, idling, polling waits and image
     * picking for every test.
     */
    @Rule
    public final AppHost host = new AppHost();

    /**
     * Filled by onGoHome only while this instance is registered with EventBus, which is around a
     * single tap in the coupon test.
     */
    private final List<String> goHome = new ArrayList<>();

    @Subscribe
    public void onGoHome(GoHomeEventMsg msg) {
        goHome.add(msg.getMessage());
    }

    @Test
    public void couponListShowsTheUnusedCouponsAndGoesHomeToUseOne() {
        host.signIn("10001");
        CouponsListDelegate coupons = open("/member/coupons/list", CouponsListDelegate.class);
        RecyclerView list = coupons.findViewById(R.id.tv_coupons_list);
        // getChildCount counts the rows laid out, so all three coupons must be laid out before the
        // text checks.
        host.waitFor("coupons", () -> list.getAdapter() != null && list.getChildCount() == 3);
        assertEquals("新人立减券", text(list.getChildAt(0), R.id.tv_coupons_name));
        assertEquals("5元", text(list.getChildAt(0), R.id.tv_price));
        assertEquals("到期时间:2099-12-31", text(list.getChildAt(0), R.id.tv_coupons_end_time));
        assertEquals("9折", text(list.getChildAt(2), R.id.tv_price));

        // Registering just before the tap and unregistering right after captures only events
        // posted during that tap.
        EventBus.getDefault().register(this);
        tap(list.getChildAt(0).findViewById(R.id.btn_go_home));
        EventBus.getDefault().unregister(this);
        assertEquals(List.of("回到首页"), goHome);
        // The router's interceptors run off the main thread: the start comes a moment later.
        Intent[] home = new Intent[1];
        // The one-element array lets the lambda keep the intent it found. getNextStartedActivity
        // removes each intent it returns, so the intent has to be kept on the first hit.
        host.waitFor("home", () -> (home[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(HomeScreen.class.getName(), home[0].getComponent().getClassName());
    }

    @Test
    public void aCouponChosenOnThePaySheetLowersThePrice() {
        host.signIn("10001");
        ARouter.getInstance().build("/order/confirm").withString("serviceId", "301").navigation();
        OrderConfirm confirm = next(OrderConfirm.class);
        // 16 is the service's price on the confirm screen; the coupon choice below depends on it.
        host.waitFor("service detail", () -> "16".equals(text(confirm.getWindow().getDecorView(), com.obnolor.module.order.R.id.tv_order_confirm_price)));
        // The balance has loaded once the screen's catNumber field, read by reflection, is no
        // longer null.
        host.waitFor("balance", () -> AppHost.field(confirm, "catNumber") != null);
        tap(confirm.findViewById(com.obnolor.module.order.R.id.tv_order_confirm_sub));
        // The pay sheet is a dialog; its content view is returned once the coupon row exists in
        // it.
        View sheet = waitForSheet(com.obnolor.module.order.R.id.tv_ll_coupons);
        tap(sheet.findViewById(com.obnolor.module.order.R.id.tv_ll_coupons));

        ChooseCouponsListDelegate choose = next(ChooseCouponsListDelegate.class);
        RecyclerView list = choose.findViewById(R.id.tv_coupons_list);
        // The 满30 coupon is not for an order of 16; the used one is gone.
        host.waitFor("coupons for the order", () -> list.getAdapter() != null && list.getChildCount() == 2);
        assertEquals("新人立减券", text(list.getChildAt(0), R.id.tv_coupons_name));
        assertEquals("9折券", text(list.getChildAt(1), R.id.tv_coupons_name));
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The adapter's item listener is called directly with position 1, which selects the second
        // coupon without a touch event.
        adapter.getOnItemClickListener().onItemClick(adapter, list.getChildAt(1), 1);
        // Going back returns the choice as the result, which must be RESULT_OK.
        choose.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());

        // The order screen gets the coupon back and asks what the order costs with it.
        ShadowActivity.IntentForResult started = shadowOf(confirm).getNextStartedActivityForResult();
        assertEquals(3, started.requestCode);
        // Robolectric does not route results between activities, so the chooser's result code and
        // intent are handed to the confirm screen by hand, with the request it started.
        shadowOf(confirm).receiveResult(started.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        // The coupon takes 10 % off, so 16 × 0.9 = 14.40.
        host.waitFor("price with the coupon", () -> "14.40".equals(text(sheet, com.obnolor.module.order.R.id.tv_lay_price_count)));
        assertEquals("9折券", text(sheet, com.obnolor.module.order.R.id.tv_coupons_text));

        // Paid from the wallet: 14.40 cat food, and the coupon is used.
        host.idle(1100);
        tap(sheet.findViewById(com.obnolor.module.order.R.id.tv_sub_confirm));
        next(OrderDetailDelegate.class);
        // The remaining balance is compared as a string, so its two-decimal form is part of the
        // check.
        assertEquals("485.60", BackendStub.find(host.backend.table("wallets"), "memberId", "10001").getString("catAmt"));
        // The chosen coupon's status is set to 1 after payment.
        assertEquals("1", BackendStub.find(host.backend.table("coupons"), "couponId", "CP03").getString("status"));
    }

    @Test
    public void feedbackNeedsATypeAndATextAndSendsThePicture() throws IOException {
        host.signIn("10001");
        FeedbackDelegate feedback = open("/member/feedback", FeedbackDelegate.class);
        RecyclerView types = feedback.findViewById(R.id.rc_type_list);
        RecyclerView groups = feedback.findViewById(R.id.rc_qq_list);
        // Four feedback types and two groups must both be laid out before the taps.
        host.waitFor("types and groups", () -> types.getChildCount() == 4 && groups.getChildCount() == 2);

        tap(groups.getChildAt(0));
        // Tapping a group copies its number and confirms with a toast.
        assertEquals("群号复制成功", ShadowToast.getTextOfLatestToast());

        pauseBetweenTaps();
        // The save action is the top bar's right-hand button. Without a type, the type check fires
        // before the text check.
        rightOfTopBar(feedback, R.id.top_bar_common);
        assertEquals("请选择一个反馈类型", ShadowToast.getTextOfLatestToast());
        // Type row 1 is sent later as typeId 2.
        tap(types.getChildAt(1));
        pauseBetweenTaps();
        rightOfTopBar(feedback, R.id.top_bar_common);
        assertEquals("意见描述不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.edt_note_text)).setText("订单页面偶尔加载很慢");
        // The counter is the characters typed over a limit of 100: the ten characters give 10/100.
        assertEquals("10/100", text(feedback.getWindow().getDecorView(), R.id.tv_count_number));
        PhotoLayout photo = feedback.findViewById(R.id.pl_feedback_update_photo);
        // The last child of the photo layout is the add cell; the picture is uploaded before
        // sending.
        host.pickImage(feedback, photo.getChildAt(photo.getChildCount() - 1));
        host.waitFor("picture uploaded", () -> photo.getPics().size() == 1);
        pauseBetweenTaps();
        rightOfTopBar(feedback, R.id.top_bar_common);

        host.waitFor("sent", () -> host.backend.table("feedbacks").size() == 1);
        JSONObject sent = host.backend.table("feedbacks").getJSONObject(0);
        assertEquals("2", sent.getString("typeId"));
        assertEquals("订单页面偶尔加载很慢", sent.getString("content"));
        // The sent pics field equals the single uploaded picture's path.
        assertEquals(photo.getPics().get(0), sent.getString("pics"));
        AlertDialog thanks = waitForAlert();
        assertTrue(shadowOf(thanks).getMessage().toString().contains("谢谢您的反馈"));
        tap(thanks.getButton(DialogInterface.BUTTON_POSITIVE));
        // Confirming the thanks dialog finishes the feedback page.
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void helpOpensArticlesAndCallsCustomerService() {
        host.signIn("10001");
        HelpDelegate help = open("/member/help/list", HelpDelegate.class);
        RecyclerView list = help.findViewById(R.id.rc_help_list);
        // Row 1 opens CommonWebView with the article's url and title as extras.
        host.waitFor("articles", () -> list.getAdapter() != null && list.getChildCount() == 3);
        assertEquals("如何充值猫粮", text(list.getChildAt(1), R.id.tv_help_label_name));
        tap(list.getChildAt(1));
        CommonWebView page = next(CommonWebView.class);
        assertEquals("https://web.app.example/wap/help_top_up.html", page.getIntent().getStringExtra("url"));
        assertEquals("如何充值猫粮", page.getIntent().getStringExtra("name"));

        // Without CALL_PHONE the call waits for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        tap(help.findViewById(R.id.rl_call_phone));
        AlertDialog call = waitForAlert();
        assertEquals("客服工作时间：9:00-18:00", shadowOf(call).getMessage().toString());
        tap(call.getButton(DialogInterface.BUTTON_POSITIVE));
        // The permission is asked for instead of the call.
        assertNotEquals(Intent.ACTION_CALL, shadowOf(help).getNextStartedActivityForResult().intent.getAction());
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE},
                shadowOf(help).getLastRequestedPermission().requestedPermissions);

        // Once granted, the confirm starts ACTION_CALL with the service number as a tel: URI.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(help.findViewById(R.id.rl_call_phone));
        call = waitForAlert();
        tap(call.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent dial = shadowOf(help).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals(Uri.parse("tel:0000-00000000"), dial.getData());
    }

    @Test
    public void reportingAMemberNeedsAReason() throws IOException {
        host.signIn("10001");
        ARouter.getInstance().build("/member/report/partner").withString("memberId", "20002").navigation();
        ReportDelegate report = next(ReportDelegate.class);
        RecyclerView reasons = report.findViewById(R.id.rv_apply_refund_list);
        // Four reasons must be laid out; submitting with none selected is refused with a toast.
        host.waitFor("reasons", () -> reasons.getAdapter() != null && reasons.getChildCount() == 4);

        tap(report.findViewById(R.id.tv_apply_refund_submit));
        assertEquals("请选择一个退款理由", ShadowToast.getTextOfLatestToast());

        // Reason row 1 is sent as itemReasonIds 2, together with the text and the uploaded
        // picture.
        tap(reasons.getChildAt(1));
        ((EditText) report.findViewById(R.id.edit_refund_msg)).setText("私信骂人");
        PhotoLayout photo = report.findViewById(R.id.pl_apply_update_photo);
        host.pickImage(report, photo.getChildAt(photo.getChildCount() - 1));
        host.waitFor("picture uploaded", () -> photo.getPics().size() == 1);
        tap(report.findViewById(R.id.tv_apply_refund_submit));

        host.waitFor("reported", () -> host.backend.table("tips").size() == 1);
        JSONObject tip = host.backend.table("tips").getJSONObject(0);
        // The report's itemId is the reported member's id from the route extra.
        assertEquals("20002", tip.getString("itemId"));
        assertEquals("2", tip.getString("itemReasonIds"));
        assertEquals("私信骂人", tip.getString("reason"));
        assertEquals(photo.getPics().get(0), tip.getString("pics"));
        AlertDialog done = waitForAlert();
        assertEquals("举报成功", shadowOf(done).getMessage().toString());
        tap(done.getButton(DialogInterface.BUTTON_POSITIVE));
        // Confirming the success dialog finishes the report page.
        assertTrue(report.isFinishing());
    }

    // ---- helpers

    private <T extends Activity> T open(String path, Class<T> type) {
        // Navigation without an activity context; next() picks up whatever activity starts next.
        ARouter.getInstance().build(path).navigation();
        return next(type);
    }

    private <T extends Activity> T next(Class<T> type) {
        // Waits up to 3000 for an activity; null or a different class fails the test with the
        // expected screen's name.
        Activity activity = host.next(3000);
        assertNotNull("no screen " + type.getSimpleName(), activity);
        assertEquals(type, activity.getClass());
        return type.cast(activity);
    }

    private AlertDialog waitForAlert() {
        // Waits until the latest dialog is a showing AlertDialog; a different kind of dialog shown
        // last keeps it waiting until the wait fails.
        host.waitFor("a dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The content of the order's pay sheet (a dialog whose window holds the given view), once shown. */
    private View waitForSheet(int id) {
        // One-element holder, so the lambda can pass out the decor view it checked.
        View[] found = new View[1];
        host.waitFor("pay sheet", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Before the sheet shows, the latest dialog may be null or closed, so the poll just
            // tries again.
            if (dialog == null || !dialog.isShowing()) return false;
            found[0] = dialog.getWindow().getDecorView();
            return found[0].findViewById(id) != null;
        });
        return found[0];
    }

    private void rightOfTopBar(Activity activity, int id) {
        // The top bar's right button is read from its rightButon field by reflection, so the field
        // name must match exactly.
        tap((View) AppHost.field(activity.findViewById(id), "rightButon"));
    }

    /** CommonUtil.isFastClick drops a tap within 500 ms of the last one, as a person's would not be. */
    private void pauseBetweenTaps() {
        // 550 ms is just past the 500 ms window, so the next tap is not dropped.
        host.idle(550);
    }
}
