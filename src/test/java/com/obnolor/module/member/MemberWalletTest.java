/*
 * Runs the member wallet screens under Robolectric with an AppHost rule that holds the app, a
 * backend stub whose tables include wallets and recharges, and the started screens. Each test
 * signs a fixture member in and opens a screen by its ARouter path or by tapping from the wallet.
 * It waits for views to fill from the backend, taps and types, then checks toasts, whether the
 * screen is finishing, and the backend rows. next() takes the newest started activity and checks
 * its class, and returnTo() hands a caller a cancelled result so it reads its balances again.
 * pauseBetweenTaps() waits out the tap debounce before pay buttons. Cat-food payments and
 * exchanges change the wallet row at once, while the Alipay recharges checked here stay unpaid.
 */
package com.obnolor.module.member;

import static com.obnolor.app.AppHost.tap;
import static com.obnolor.app.AppHost.text;
import static com.obnolor.app.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.obnolor.app.AppHost;
import com.obnolor.module.member.pages.bill.BillDetailDelegate;
import com.obnolor.module.member.pages.bill.CapitalSubsidiaryDelegate;
import com.obnolor.module.member.pages.billDeatils.BillDetailsMemberList;
import com.obnolor.module.member.pages.earnings.EarningsDetailedDelegate;
import com.obnolor.module.member.pages.exchange.MemberDelegateCatExchange;
import com.obnolor.module.member.pages.exchange.MemberDelegateMasonryExchange;
import com.obnolor.module.member.pages.topUp.TopUpCatFoodDelegate;
import com.obnolor.module.member.pages.topUp.TopUpDelegate;
import com.obnolor.module.member.pages.topUp.TopUpMasonryDelegate;
import com.obnolor.module.member.pages.wallet.MemberWalletDelegate;
import com.obnolor.module.member.pages.wallet.WalletDelegate;
import com.obnolor.stubs.backend.BackendStub;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The wallet jobs of module.member as a member goes through them from the wallet
 * screen: the balances, earnings and bills, topping up cat food (WeChat and Alipay stay unpaid)
 * and diamonds (from cat food), exchanging income for cat food and charm for diamonds, the
 * role-based wallet with its monthly capital flow and one bill, and the amount checks.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberWalletTest {

    /**
     * Each test gets a new rule, so its backend tables start from the same fixtures.
     */
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void walletShowsTheBalancesAndTheEarnings() {
        host.signIn("10001");
        MemberWalletDelegate wallet = open("/member/me/wallet", MemberWalletDelegate.class);
        // The wallet fills from the backend, so the first balance is waited for and the others are
        // then read at once.
        host.waitFor("balances", () -> "500.00".equals(text(wallet, R.id.tv_member_cat_money)));
        assertEquals("100", text(wallet, R.id.tv_member_masonry_money));
        assertEquals("5.00", text(wallet, R.id.tv_member_income_charm));
        assertEquals("30.00", text(wallet, R.id.tv_member_income_earnings));

        tap(wallet.findViewById(R.id.rl_member_earnings));
        EarningsDetailedDelegate earnings = next(EarningsDetailedDelegate.class);
        // The earnings row opens its detail with the type extra set to 0.
        assertEquals(0, earnings.getIntent().getIntExtra("type", -1));
        RecyclerView months = earnings.findViewById(R.id.rl_member_earnings_details);
        // One month group is expected, holding the single 订单收益 entry of +30.00 that makes up the
        // total of 30.
        host.waitFor("earnings", () -> months.getChildCount() == 1 && texts(months).contains("订单收益"));
        assertEquals("30", text(earnings, R.id.tv_member_details));
        assertTrue(texts(months).contains("+30.00"));
    }

    @Test
    public void catFoodTopUpByWeChatOrAlipayStaysUnpaid() {
        host.signIn("10001");
        MemberWalletDelegate wallet = open("/member/me/wallet", MemberWalletDelegate.class);
        tap(wallet.findViewById(R.id.tv_member_cat_top_up));
        TopUpCatFoodDelegate topUp = next(TopUpCatFoodDelegate.class);
        RecyclerView items = topUp.findViewById(R.id.rl_member_top_up_list);
        // The list shows four top-up presets before the balance line is checked.
        host.waitFor("top-up items", () -> items.getAdapter() != null && items.getChildCount() == 4);
        host.waitFor("balance", () -> "500.00".equals(text(topUp, R.id.tv_member_cat_number)));

        // A typed amount over 10000 is cut to 10000.
        EditText amount = topUp.findViewById(R.id.et_member_exchange_number);
        // The field is given focus before its text is set, as a person typing would.
        amount.requestFocus();
        // 12000 is over the cap, so a toast shows and the text is replaced by 10000.
        amount.setText("12000");
        assertEquals("单次充值金额不能多于10000", ShadowToast.getTextOfLatestToast());
        assertEquals("10000", amount.getText().toString());

        // WeChat (the default): its payment is asked of WeChat, which is not installed here.
        tap(topUp.findViewById(R.id.ll_cat_pay));
        // With WeChat as the default way, a recharge row is still written: amount 10000.00,
        // payType 1.
        host.waitFor("WeChat top-up", () -> recharges() == 1);
        JSONObject weChat = host.backend.table("recharges").getJSONObject(0);
        assertEquals("10000.00", weChat.getString("amount"));
        assertEquals(1, weChat.getIntValue("payType"));

        // Alipay answers unpaid (cancelled): the page stays, the balance too.
        tap(topUp.findViewById(R.id.rl_check_apply));
        tap(items.getChildAt(1).findViewById(R.id.ll_cat));
        assertEquals("", amount.getText().toString());
        tap(topUp.findViewById(R.id.ll_cat_pay));
        host.waitFor("Alipay top-up", () -> recharges() == 2);
        JSONObject alipay = host.backend.table("recharges").getJSONObject(1);
        assertEquals("30.00", alipay.getString("amount"));
        assertEquals(2, alipay.getIntValue("payType"));
        // After 300 ms for the Alipay answer, the page is still open, the row is unpaid and catAmt
        // is still 500.00.
        host.idle(300);
        assertFalse(topUp.isFinishing());
        assertFalse(alipay.getBooleanValue("paid"));
        assertEquals("500.00", walletRow("10001").getString("catAmt"));

        // The cat food bills, by month.
        rightOfTopBar(topUp, R.id.top_bar_top_up_cat);
        BillDetailsMemberList bills = next(BillDetailsMemberList.class);
        RecyclerView months = bills.findViewById(R.id.rl_member_bill_details);
        host.waitFor("bills", () -> months.getChildCount() == 2 && texts(months).contains("充值猫粮"));
        List<String> shown = texts(months);
        // Within the two month groups there is a 支付订单 spend of -32.00 and a 充值猫粮 top-up of
        // +100.00.
        assertTrue(shown.toString(), shown.contains("支付订单") && shown.contains("-32.00"));
        assertTrue(shown.toString(), shown.contains("充值猫粮") && shown.contains("+100.00"));
    }

    @Test
    public void diamondsTopUpFromCatFoodChangesTheBalances() {
        host.signIn("10001");
        MemberWalletDelegate wallet = open("/member/me/wallet", MemberWalletDelegate.class);
        host.waitFor("balances", () -> "100".equals(text(wallet, R.id.tv_member_masonry_money)));
        tap(wallet.findViewById(R.id.tv_member_masonry_top_up));
        TopUpMasonryDelegate topUp = next(TopUpMasonryDelegate.class);
        RecyclerView items = topUp.findViewById(R.id.rl_member_masonry);
        // Three diamond items, then both balances on the page.
        host.waitFor("diamond items", () -> items.getAdapter() != null && items.getChildCount() == 3);
        host.waitFor("balances", () -> "100".equals(text(topUp, R.id.tv_member_masonry_price))
                && "(500.00猫粮)".equals(text(topUp, R.id.tv_member_cat_price)));

        // Cat food is the default way: 60 diamonds for 6 cat food.
        tap(topUp.findViewById(R.id.ll_go_pay));
        host.waitFor("exchanged", topUp::isFinishing);
        assertEquals("喵!充值成功", ShadowToast.getTextOfLatestToast());
        assertEquals("494.00", walletRow("10001").getString("catAmt"));
        assertEquals(160, walletRow("10001").getIntValue("diaAmt"));

        // Back on the wallet, the balances are read again.
        returnTo(wallet);
        host.waitFor("new balances", () -> "160".equals(text(wallet, R.id.tv_member_masonry_money)));
        assertEquals("494.00", text(wallet, R.id.tv_member_cat_money));
    }

    @Test
    public void diamondsTopUpChecksTheCatFoodAndPaysByAlipayUnpaid() {
        host.signIn("10001");
        TopUpMasonryDelegate topUp = open("/member/masonry/top/up", TopUpMasonryDelegate.class);
        RecyclerView items = topUp.findViewById(R.id.rl_member_masonry);
        host.waitFor("diamond items", () -> items.getAdapter() != null && items.getChildCount() == 3);

        // 6480 diamonds cost 648 cat food, more than the 500 held.
        tap(items.getChildAt(2).findViewById(R.id.ll_masonry));
        tap(topUp.findViewById(R.id.ll_go_pay));
        host.waitFor("refused", () -> "喵!您的猫粮余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(100, walletRow("10001").getIntValue("diaAmt"));

        // rl_member_apply switches to Alipay; the same item then becomes a 648.00 recharge, and
        // after 300 ms the page is still open and the diamonds are unchanged.
        tap(topUp.findViewById(R.id.rl_member_apply));
        tap(topUp.findViewById(R.id.ll_go_pay));
        host.waitFor("Alipay top-up", () -> recharges() == 1);
        assertEquals("648.00", host.backend.table("recharges").getJSONObject(0).getString("amount"));
        host.idle(300);
        assertFalse(topUp.isFinishing());
        assertEquals(100, walletRow("10001").getIntValue("diaAmt"));

        // The diamond bills.
        rightOfTopBar(topUp, R.id.top_bar_top_up_masonry);
        BillDetailsMemberList bills = next(BillDetailsMemberList.class);
        // The diamond bills screen is opened with the tag extra set to 1.
        assertEquals(1, bills.getIntent().getIntExtra("tag", -1));
        RecyclerView months = bills.findViewById(R.id.rl_member_bill_details);
        host.waitFor("bills", () -> months.getChildCount() == 1 && texts(months).contains("赠送礼物"));
    }

    @Test
    public void genericRechargeAsksAlipayAndStaysUnpaid() {
        host.signIn("10001");
        TopUpDelegate topUp = open("/member/top/up", TopUpDelegate.class);
        RecyclerView presets = topUp.findViewById(R.id.rv_top_up_select);
        // Four preset amounts are shown before a typed amount is used.
        host.waitFor("preset amounts", () -> presets.getChildCount() == 4);
        ((EditText) topUp.findViewById(R.id.edit_top_up_number)).setText("50");
        // The price line shows one decimal place, "50.0", while the recharge row stores "50.00".
        assertEquals("50.0", text(topUp, R.id.tv_top_up_count_price));
        tap(topUp.findViewById(R.id.ll_top_up_alipay));
        tap(topUp.findViewById(R.id.tv_top_up_go_pay));
        // The wait covers both the new row and its payType 2, so a row written before the Alipay
        // way applies does not pass.
        host.waitFor("recharge paid by Alipay", () -> recharges() == 1
                && host.backend.table("recharges").getJSONObject(0).getIntValue("payType") == 2);
        JSONObject recharge = host.backend.table("recharges").getJSONObject(0);
        assertEquals("50.00", recharge.getString("amount"));
        host.idle(300);
        assertFalse(recharge.getBooleanValue("paid"));
        assertFalse(topUp.isFinishing());
        assertEquals("500.00", walletRow("10001").getString("catAmt"));
    }

    @Test
    public void incomeExchangesForCatFood() {
        host.signIn("10001");
        MemberWalletDelegate wallet = open("/member/me/wallet", MemberWalletDelegate.class);
        tap(wallet.findViewById(R.id.tv_member_earnings_exchange));
        MemberDelegateCatExchange exchange = next(MemberDelegateCatExchange.class);
        RecyclerView items = exchange.findViewById(R.id.rl_member_top_up_list);
        host.waitFor("exchange items", () -> items.getAdapter() != null && items.getChildCount() == 3);
        host.waitFor("balances", () -> "500.00".equals(text(exchange, R.id.tv_member_cat_exchange_number))
                && "￥30.00".equals(text(exchange, R.id.tv_member_cat_exchange_digital)));

        // The first item: 10 income for 10 cat food.
        pauseBetweenTaps();
        tap(exchange.findViewById(R.id.ll_cat_pay));
        // The first item turns 10 income into 10 cat food: inAmt 30.00 − 10 = 20.00 and catAmt
        // 500.00 + 10 = 510.00.
        host.waitFor("exchanged", exchange::isFinishing);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertEquals("20.00", walletRow("10001").getString("inAmt"));
        assertEquals("510.00", walletRow("10001").getString("catAmt"));
        returnTo(wallet);
        host.waitFor("new balances", () -> "20.00".equals(text(wallet, R.id.tv_member_income_earnings)));
        assertEquals("510.00", text(wallet, R.id.tv_member_cat_money));
    }

    @Test
    public void catFoodExchangeChecksTheBalanceAndTheMinimum() {
        host.signIn("10001");
        MemberDelegateCatExchange exchange = open("/member/cat/ex/change", MemberDelegateCatExchange.class);
        RecyclerView items = exchange.findViewById(R.id.rl_member_top_up_list);
        host.waitFor("exchange items", () -> items.getAdapter() != null && items.getChildCount() == 3);

        // An item over the income (50 of 30).
        tap(items.getChildAt(1).findViewById(R.id.ll_cat));
        pauseBetweenTaps();
        tap(exchange.findViewById(R.id.ll_cat_pay));
        assertEquals("喵!您的余额不足哦！", ShadowToast.getTextOfLatestToast());

        // A typed amount over the income is cut to it.
        EditText amount = exchange.findViewById(R.id.et_member_exchange_number);
        amount.requestFocus();
        // 45 is over the 30.00 income, so a toast shows and the text becomes the whole number 30.
        amount.setText("45");
        assertEquals("喵!不能超过您的余额哦!", ShadowToast.getTextOfLatestToast());
        assertEquals("30", amount.getText().toString());

        // Less than 1 cat food.
        amount.setText("0");
        pauseBetweenTaps();
        tap(exchange.findViewById(R.id.ll_cat_pay));
        assertEquals("猫粮兑换至少为1猫粮", ShadowToast.getTextOfLatestToast());
        assertFalse(exchange.isFinishing());
        assertEquals("30.00", walletRow("10001").getString("inAmt"));
    }

    @Test
    public void charmExchangesForDiamondsWithinItsChecks() {
        host.signIn("10001");
        MemberWalletDelegate wallet = open("/member/me/wallet", MemberWalletDelegate.class);
        tap(wallet.findViewById(R.id.tv_member_income_exchange));
        MemberDelegateMasonryExchange exchange = next(MemberDelegateMasonryExchange.class);
        RecyclerView items = exchange.findViewById(R.id.rl_member_exchange_list);
        host.waitFor("exchange items", () -> items.getAdapter() != null && items.getChildCount() == 3);
        host.waitFor("balances", () -> "100".equals(text(exchange, R.id.tv_member_masonry_price_exchange))
                && "5.00".equals(text(exchange, R.id.tv_member_masonry_exchange_digital)));

        // 100 diamonds cost 1.00 charm, so 5.00 charm buys at most 500.
        EditText amount = exchange.findViewById(R.id.et_member_exchange_number_masonry);
        amount.requestFocus();
        // Under 100 diamonds.
        amount.setText("50");
        pauseBetweenTaps();
        tap(exchange.findViewById(R.id.ll_masonry_pay));
        // 50 diamonds is under the minimum of 100, so a toast shows and nothing is paid.
        assertEquals("钻石至少兑换100", ShadowToast.getTextOfLatestToast());
        // More than the charm buys (5.00 charm buys 500 diamonds).
        amount.setText("800");
        assertEquals("喵!不能超过您的余额哦!", ShadowToast.getTextOfLatestToast());
        assertEquals("500", amount.getText().toString());
        assertEquals("5.00", text(exchange, R.id.tv_member_number));

        // 300 typed diamonds for 3.00 charm.
        amount.setText("300");
        pauseBetweenTaps();
        tap(exchange.findViewById(R.id.ll_masonry_pay));
        host.waitFor("exchanged", exchange::isFinishing);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertEquals("2.00", walletRow("10001").getString("glaAmt"));
        assertEquals(400, walletRow("10001").getIntValue("diaAmt"));
        returnTo(wallet);
        host.waitFor("new balances", () -> "400".equals(text(wallet, R.id.tv_member_masonry_money)));
    }

    @Test
    public void exchangesTakeATypedAmountWhenTheBalanceFails() {
        host.signIn("10001");
        // Without the balance the preset list is not asked for either.
        host.backend.route("get", "/api/member/bill/bc/find", call -> {
            throw new BackendStub.Reply(BackendStub.FAIL, "网络繁忙");
        });
        payTyped(open("/member/cat/ex/change", MemberDelegateCatExchange.class),
                R.id.et_member_exchange_number, "20", "20.00", R.id.ll_cat_pay);
        // 20 income turned into cat food: 30.00 − 20 = 10.00 and 500.00 + 20 = 520.00.
        assertEquals("10.00", walletRow("10001").getString("inAmt"));
        assertEquals("520.00", walletRow("10001").getString("catAmt"));

        payTyped(open("/member/masonry/ex/change", MemberDelegateMasonryExchange.class),
                R.id.et_member_exchange_number_masonry, "300", "3.00", R.id.ll_masonry_pay);
        assertEquals("2.00", walletRow("10001").getString("glaAmt"));
        assertEquals(400, walletRow("10001").getIntValue("diaAmt"));
    }

    @Test
    public void partnerWalletShowsIncomeAndTheMonthlyCapitalFlow() {
        // Member 20001 gets the role-based wallet: a 0.00 balance and one menu row of 268.00 that
        // opens a tips dialog, closed by its confirm.
        host.signIn("20001");
        WalletDelegate wallet = open("/member/wallet", WalletDelegate.class);
        RecyclerView menu = wallet.findViewById(R.id.rv_wallet_list);
        host.waitFor("wallet menu", () -> menu.getAdapter() != null && menu.getChildCount() == 1);
        assertEquals("0.00", text(wallet, R.id.tv_wallet_price));
        assertEquals("268.00", text(menu.getChildAt(0), R.id.tv_wallet_item_unit));
        tap(menu.getChildAt(0));
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        tap(tips.getWindow().getDecorView().findViewById(R.id.tv_confirm));
        assertFalse(tips.isShowing());

        tap(wallet.findViewById(R.id.tv_bill_link));
        CapitalSubsidiaryDelegate capital = next(CapitalSubsidiaryDelegate.class);
        RecyclerView list = capital.findViewById(R.id.rl_capital_list);
        // The capital flow opens on the current month, which holds one 赏金 entry of +50.00.
        host.waitFor("this month", () -> list.getAdapter() != null && list.getChildCount() == 1);
        assertEquals(View.VISIBLE, capital.findViewById(R.id.rl_income_spend_wrap).getVisibility());
        assertEquals("+50.00", text(list.getChildAt(0), R.id.tv_transaction_detail_price));
        assertEquals("赏金", text(list.getChildAt(0), R.id.tv_transaction_detail_title));
        // 收入 the 50.00 in, 支出 the 100.00 out (last month's).
        host.waitFor("totals", () -> "100.00".equals(text(capital, R.id.tv_capital_spending_text)));
        assertEquals("50.00", text(capital, R.id.tv_capital_income_text));

        // The month before, picked on the year-month wheels.
        tap(capital.findViewById(R.id.tv_capital_timer));
        Dialog picker = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        // The wheels are collected depth-first in layout order; the test takes the first as the
        // year and the second as the month.
        collect(picker.getWindow().getDecorView(), NumberPicker.class, wheels);
        NumberPicker year = wheels.get(0);
        NumberPicker month = wheels.get(1);
        // The month wheel runs 0 to 11 here, so from 0 it goes to 11 of the year before; otherwise
        // it steps back one month.
        if (month.getValue() == 0) {
            year.setValue(year.getValue() - 1);
            month.setValue(11);
        } else {
            month.setValue(month.getValue() - 1);
        }
        tap(findText(picker.getWindow().getDecorView(), "确定"));
        // The month before holds one 提现 entry of -100.00.
        host.waitFor("last month", () -> list.getChildCount() == 1
                && "-100.00".equals(text(list.getChildAt(0), R.id.tv_transaction_detail_price)));
        assertEquals("提现", text(list.getChildAt(0), R.id.tv_transaction_detail_title));
    }

    @Test
    public void oneBillShowsItsDetail() {
        host.signIn("20001");
        // The bill is opened directly by its financialId extra, F2001.
        ARouter.getInstance().build("/member/edit/detail").withString("financialId", "F2001").navigation();
        BillDetailDelegate detail = next(BillDetailDelegate.class);
        host.waitFor("bill", () -> "50.00".equals(text(detail, R.id.tv_bill_detail_price)));
        assertEquals("订单IDO1003", text(detail, R.id.tv_bill_detail_order_id));
        assertEquals("F2001", text(detail, R.id.tv_bill_detail_financial));
        assertEquals("小鹿", text(detail, R.id.tv_bill_detail_nickname));
        assertEquals("赏金", text(detail, R.id.tv_bill_detail_income));
    }

    // ---- helpers

    private <T extends Activity> T open(String path, Class<T> type) {
        // Navigates by path with no extras and takes the screen that started.
        ARouter.getInstance().build(path).navigation();
        return next(type);
    }

    private <T extends Activity> T next(Class<T> type) {
        // host.next may give back null when nothing starts in time, which the assert turns into a
        // named failure.
        Activity activity = host.next(3000);
        assertNotNull("no screen " + type.getSimpleName(), activity);
        // The class must be exactly the given type; a subclass fails.
        assertEquals(type, activity.getClass());
        return type.cast(activity);
    }

    /** The screen started for a result closed: its caller gets the result, as Android hands it. */
    /** Types an amount into an exchange screen, checks what it costs and pays it; the screen closes. */
    private void payTyped(Activity exchange, int amountId, String amount, String cost, int payId) {
        // The 300 ms wait lets the screen's first loads finish or fail before typing. The cost
        // line must then match the typed amount, and the pause keeps the pay tap out of the
        // debounce window.
        host.idle(300);
        EditText field = exchange.findViewById(amountId);
        field.requestFocus();
        field.setText(amount);
        assertEquals(cost, text(exchange, R.id.tv_member_number));
        pauseBetweenTaps();
        tap(exchange.findViewById(payId));
        host.waitFor("exchanged", exchange::isFinishing);
    }

    private void returnTo(Activity caller) {
        ShadowActivity shadow = shadowOf(caller);
        // Takes the caller's next intent started for a result, so a second call needs a second
        // start. Delivering RESULT_CANCELED with no data is enough to make the caller reload.
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertNotNull("nothing was started for a result", started);
        shadow.receiveResult(started.intent, Activity.RESULT_CANCELED, null);
    }

    private int recharges() {
        return host.backend.table("recharges").size();
    }

    /**
     * Looks up the wallets row whose memberId matches, read after each payment to check the stored
     * amounts.
     */
    private JSONObject walletRow(String memberId) {
        return BackendStub.find(host.backend.table("wallets"), "memberId", memberId);
    }

    private void rightOfTopBar(Activity activity, int id) {
        // The title bar keeps its right button in a private field named rightButon, read by
        // reflection and tapped.
        tap((View) AppHost.field(activity.findViewById(id), "rightButon"));
    }

    /** CommonUtil.isFastClick drops a tap within 500 ms of the last one, as a person's would not be. */
    private void pauseBetweenTaps() {
        // 550 ms leaves 50 ms over the 500 ms window, so the next tap counts.
        host.idle(550);
    }

    /**
     * Takes the first TextView in depth-first order whose text equals the given text exactly, and
     * fails with an AssertionError when none does.
     */
    private static View findText(View root, String text) {
        List<TextView> views = new ArrayList<>();
        collect(root, TextView.class, views);
        for (TextView view : views) {
            if (text.equals(view.getText().toString())) return view;
        }
        throw new AssertionError("no " + text);
    }

    private static <V extends View> void collect(View view, Class<V> type, List<V> into) {
        // A matching view is added and still searched through if it is a ViewGroup, so nested
        // matches are found too.
        if (type.isInstance(view)) into.add(type.cast(view));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), type, into);
        }
    }
}
