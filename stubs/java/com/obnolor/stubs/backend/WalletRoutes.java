/*
 * Part of the backend stand-in (see BackendStub): the paths of module.member's wallet. The four
 * balances are kept on the member's row of the wallets table that OrderRoutes keeps (catAmt cat
 * food, which pays orders; diaAmt diamonds, an int, which pay gifts in rooms; glaAmt charm; inAmt
 * income): wallet.json adds charm and income to those rows (walletBalances). Top-ups by WeChat or Alipay get their payment
 * parameters and stay unpaid (the billing stand-ins answer unpaid), so no balance changes; the
 * exchanges (income to cat food, charm to diamonds, cat food to diamonds) move the balances at once
 * and write a bill on each side. Coupons are the member's; an order paid with one costs less
 * (see discount, called by OrderRoutes' budget and pay).
 * Tables (wallet.json): bills (memberId, wallet: cat/dia/gla/in, amount, text, transMode 0 in /
 * 1 out, created), financials (the money records of the capital flow), rechargeItems (top-up
 * items, type 1 cat food / 2 diamonds: amt the price, tranAmt what it brings), convertItems
 * (exchange items, type 3 income to cat food / 4 charm to diamonds: amt the cost, tranAmt what it
 * brings), recharges (top-up orders), coupons (status 0 unused, 1 used; type 0 off, 1 off from
 * fullAmt, 2 a discount).
 */
package com.obnolor.stubs.backend;

import static com.obnolor.stubs.backend.BackendStub.records;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class WalletRoutes {

    /** Exchange types (CatConfig.PayType): cat food to diamonds, income to cat food, charm to diamonds. */
    static final int CAT_TO_DIAMONDS = 3;
    static final int INCOME_TO_CAT = 4;
    static final int CHARM_TO_DIAMONDS = 5;
    static final int WECHAT = 1;
    static final int ALIPAY = 2;
    /** CatConst.ItemType.TOP_UP: a unifiedPay of a top-up order. */
    static final int TOP_UP = 2;
    static final BigDecimal MAX_TOP_UP = new BigDecimal(10000);
    static final BigDecimal HUNDRED = new BigDecimal(100);

    private WalletRoutes() {
    }

    static void register(BackendStub backend) {
        backend.seed("wallet.json");
        JSONArray balances = (JSONArray) backend.store().remove("walletBalances");
        for (int i = 0; i < balances.size(); i++) {
            JSONObject row = balances.getJSONObject(i);
            OrderRoutes.wallet(backend, row.getString("memberId")).putAll(row);
        }
        datedNow(backend.table("bills"), "created");
        datedNow(backend.table("financials"), "transTime");

        // The wallet screen of the role-based menu: the balance and the income taken.
        backend.route("get", "/api/member/bc/walletInfo", call -> {
            JSONObject wallet = OrderRoutes.wallet(backend, call.requireMember().getString("memberId"));
            JSONObject data = new JSONObject(true);
            data.put("balance", wallet.getString("catAmt"));
            data.put("receiveIn", balance(wallet, "inAmt").toPlainString());
            return data;
        });

        // The capital flow: the totals, the month's records (time yyyy-MM), one record.
        backend.route("get", "/api/financial/c/sum", call -> {
            BigDecimal income = BigDecimal.ZERO;
            BigDecimal spending = BigDecimal.ZERO;
            for (JSONObject row : rows(backend.table("financials"), call.requireMember())) {
                if (row.getIntValue("transMode") == 0) income = income.add(row.getBigDecimal("transAmt"));
                else spending = spending.add(row.getBigDecimal("transAmt"));
            }
            // The screen shows "income" in its 支出 card and "spending" in its 收入 card.
            JSONObject data = new JSONObject(true);
            data.put("income", money(spending));
            data.put("spending", money(income));
            return data;
        });
        backend.route("get", "/api/financial/bc/list", call -> {
            String month = call.param("time");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject row : rows(backend.table("financials"), call.requireMember())) {
                if (month == null || month.equals(format(row.getLongValue("transTime"), "yyyy-MM"))) rows.add(row);
            }
            rows.sort((a, b) -> Long.compare(b.getLongValue("transTime"), a.getLongValue("transTime")));
            return records(rows, call);
        });
        backend.route("get", "/api/financial/bc/detail", call -> {
            JSONObject row = BackendStub.find(backend.table("financials"), "financialId", call.param("financialId"));
            if (row == null || !row.getString("memberId").equals(call.requireMember().getString("memberId"))) {
                throw new BackendStub.Reply(BackendStub.FAIL, "账单不存在");
            }
            return row;
        });

        // Bills by month: cat food (tag 0) or diamonds (tag 1); earnings: income (tag 0) or charm (tag 1).
        backend.route("get", "/api/member/bill/bc/account", call ->
                billsByMonth(backend, call.requireMember(), call.intParam("tag", 0) == 1 ? "dia" : "cat"));
        backend.route("get", "/api/member/bill/bc/revenue", call ->
                billsByMonth(backend, call.requireMember(), call.intParam("tag", 0) == 1 ? "gla" : "in"));

        // Top-up items, and a top-up paid by WeChat (PayReq fields) or Alipay (orderStr).
        backend.route("get", "/api/recharge/c/list", call -> items(backend.table("rechargeItems"), call.param("type")));
        backend.route("get", "/api/pay/ano/listInfo", call -> {
            JSONObject data = new JSONObject(true);
            data.put("records", items(backend.table("rechargeItems"), call.param("type")));
            return data;
        });
        backend.route("post", "/api/recharge/c/recharge", call -> {
            JSONObject me = call.requireMember();
            JSONObject item = BackendStub.find(backend.table("rechargeItems"), "id", call.param("itemId"));
            String amount = item != null ? item.getString("amt") : call.param("itemAmt");
            JSONObject recharge = newRecharge(backend, me, amount, call.param("type"));
            return payParams(recharge, call.intParam("payType", WECHAT));
        });
        // The generic recharge: a top-up order, then unifiedPay (itemType 2, see payRecharge).
        backend.route("post", "/api/order/c/preRecharge", call -> {
            JSONObject me = call.requireMember();
            JSONObject item = BackendStub.find(backend.table("rechargeItems"), "id", call.param("itemId"));
            String amount = item != null ? item.getString("amt") : call.param("itemAmt");
            JSONObject data = new JSONObject(true);
            data.put("orderId", newRecharge(backend, me, amount, "1").getString("orderId"));
            return data;
        });

        // Exchange items, and an exchange.
        backend.route("get", "/api/convert/bc/list", call -> items(backend.table("convertItems"), call.param("type")));
        backend.route("post", "/api/convert/bc/exchange", call -> exchange(backend, call));

        // Coupons: the unused ones (status 0), and those to choose from for an order.
        backend.route("get", "/api/coupon/c/list", call -> {
            String status = call.param("status") == null ? "0" : call.param("status");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject row : rows(backend.table("coupons"), call.requireMember())) {
                if (status.equals(row.getString("status"))) rows.add(row);
            }
            return records(rows, call);
        });
        backend.route("get", "/api/coupon/c/chose", call -> {
            JSONObject me = call.requireMember();
            JSONObject order = BackendStub.find(backend.table("orders"), "orderId", call.param("orderId"));
            if (order == null || !me.getString("memberId").equals(order.getString("memberId"))) {
                throw new BackendStub.Reply(BackendStub.FAIL, "订单不存在");
            }
            BigDecimal amount = new BigDecimal(order.getString("amount"));
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject row : rows(backend.table("coupons"), me)) {
                if (!"0".equals(row.getString("status")) || !usable(row, amount)) continue;
                JSONObject coupon = new JSONObject(true);
                coupon.putAll(row);
                coupon.put("isChose", row.getString("couponId").equals(call.param("couponId")) ? "1" : "0");
                rows.add(coupon);
            }
            return records(rows, call);
        });
    }

    /** The member's charm and income, as the wallet and exchange screens read them. */
    static void balances(JSONObject wallet, JSONObject into) {
        into.put("glaAmt", balance(wallet, "glaAmt").toPlainString());
        into.put("inAmt", balance(wallet, "inAmt").toPlainString());
    }

    /**
     * What an order of this amount costs with the member's coupon (none, or not usable: the amount).
     * With use, the coupon is used up.
     */
    static BigDecimal discount(BackendStub backend, JSONObject me, BigDecimal amount, String couponId, boolean use) {
        JSONObject coupon = couponId == null || couponId.isEmpty() ? null
                : BackendStub.find(backend.table("coupons"), "couponId", couponId);
        if (coupon == null || !me.getString("memberId").equals(coupon.getString("memberId"))
                || !"0".equals(coupon.getString("status")) || !usable(coupon, amount)) {
            return amount;
        }
        BigDecimal amt = coupon.getBigDecimal("amt");
        BigDecimal pay = coupon.getIntValue("type") == 2 ? amount.multiply(amt) : amount.subtract(amt);
        if (use) coupon.put("status", "1");
        return pay.max(BigDecimal.ZERO).setScale(2, RoundingMode.HALF_UP);
    }

    /** The member's first unused coupon that an order of this amount can use, or null. */
    static JSONObject usableCoupon(BackendStub backend, JSONObject me, BigDecimal amount) {
        for (JSONObject row : rows(backend.table("coupons"), me)) {
            if ("0".equals(row.getString("status")) && usable(row, amount)) return row;
        }
        return null;
    }

    /** unifiedPay of a top-up order: WeChat or Alipay's payment parameters; it stays unpaid. */
    static Object payRecharge(BackendStub backend, BackendStub.Call call) throws BackendStub.Reply {
        JSONObject me = call.requireMember();
        JSONObject recharge = BackendStub.find(backend.table("recharges"), "orderId", call.param("itemId"));
        if (recharge == null || !me.getString("memberId").equals(recharge.getString("memberId"))) {
            throw new BackendStub.Reply(BackendStub.FAIL, "充值订单不存在");
        }
        return payParams(recharge, call.intParam("payType", WECHAT));
    }

    private static JSONObject newRecharge(BackendStub backend, JSONObject me, String amount, String type)
            throws BackendStub.Reply {
        BigDecimal value;
        try {
            value = new BigDecimal(amount);
        } catch (RuntimeException e) {
            throw new BackendStub.Reply(BackendStub.FAIL, "请输入充值金额");
        }
        if (value.signum() <= 0) throw new BackendStub.Reply(BackendStub.FAIL, "请输入充值金额");
        if (value.compareTo(MAX_TOP_UP) > 0) throw new BackendStub.Reply(BackendStub.FAIL, "单次充值金额不能多于10000");
        JSONObject recharge = new JSONObject(true);
        recharge.put("orderId", "R" + (9001 + backend.table("recharges").size()));
        recharge.put("memberId", me.getString("memberId"));
        recharge.put("amount", money(value));
        recharge.put("type", type);
        recharge.put("paid", false);
        backend.table("recharges").add(recharge);
        return recharge;
    }

    private static JSONObject payParams(JSONObject recharge, int payType) throws BackendStub.Reply {
        String orderId = recharge.getString("orderId");
        JSONObject data = new JSONObject(true);
        if (payType == WECHAT) {
            data.put("prePayId", "wx" + orderId);
            data.put("partnerId", "1900000109");
            data.put("package_", "Sign=WXPay");
            data.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            data.put("nonceStr", orderId);
            data.put("paySign", "stand-in");
        } else if (payType == ALIPAY) {
            data.put("orderStr", "app_id=stand-in&out_trade_no=" + orderId + "&total_amount=" + recharge.getString("amount"));
        } else {
            throw new BackendStub.Reply(BackendStub.FAIL, "不支持的支付方式");
        }
        recharge.put("payType", payType);
        return data;
    }

    /**
     * An exchange: by item (itemId) its cost and what it brings, else the amount typed (tranAmt):
     * income to cat food one for one (at least 1), charm to diamonds at 100 diamonds a unit (at
     * least 100 diamonds). The cost must be within the balance.
     */
    private static Object exchange(BackendStub backend, BackendStub.Call call) throws BackendStub.Reply {
        JSONObject me = call.requireMember();
        int type = call.intParam("type", 0);
        String itemId = call.param("itemId");
        String from;
        String to;
        JSONObject item;
        if (type == CAT_TO_DIAMONDS) {
            from = "catAmt";
            to = "diaAmt";
            item = BackendStub.find(backend.table("rechargeItems"), "id", itemId);
            if (item == null) throw new BackendStub.Reply(BackendStub.FAIL, "请选择充值项");
        } else if (type == INCOME_TO_CAT) {
            from = "inAmt";
            to = "catAmt";
            item = BackendStub.find(backend.table("convertItems"), "id", itemId);
        } else if (type == CHARM_TO_DIAMONDS) {
            from = "glaAmt";
            to = "diaAmt";
            item = BackendStub.find(backend.table("convertItems"), "id", itemId);
        } else {
            throw new BackendStub.Reply(BackendStub.FAIL, "兑换类型错误");
        }
        BigDecimal cost;
        BigDecimal gain;
        if (item != null) {
            cost = item.getBigDecimal("amt");
            gain = item.getBigDecimal("tranAmt");
        } else {
            try {
                gain = new BigDecimal(call.param("tranAmt"));
            } catch (RuntimeException e) {
                throw new BackendStub.Reply(BackendStub.FAIL, "请输入兑换数量");
            }
            if (type == INCOME_TO_CAT && gain.compareTo(BigDecimal.ONE) < 0) {
                throw new BackendStub.Reply(BackendStub.FAIL, "猫粮兑换至少为1猫粮");
            }
            if (type == CHARM_TO_DIAMONDS && gain.compareTo(HUNDRED) < 0) {
                throw new BackendStub.Reply(BackendStub.FAIL, "钻石至少兑换100");
            }
            cost = type == CHARM_TO_DIAMONDS ? gain.divide(HUNDRED, 2, RoundingMode.HALF_UP) : gain;
        }
        JSONObject wallet = OrderRoutes.wallet(backend, me.getString("memberId"));
        BigDecimal balance = balance(wallet, from);
        if (balance.compareTo(cost) < 0) {
            throw new BackendStub.Reply(BackendStub.FAIL, type == CAT_TO_DIAMONDS ? "猫粮余额不足" : "余额不足");
        }
        wallet.put(from, money(balance.subtract(cost)));
        BigDecimal now = balance(wallet, to).add(gain);
        // Diamonds are whole (an int, as ChatRoomRoutes spends them).
        wallet.put(to, "diaAmt".equals(to) ? (Object) now.intValue() : money(now));
        String text = type == CAT_TO_DIAMONDS ? "猫粮兑换钻石" : type == INCOME_TO_CAT ? "收益兑换猫粮" : "魅力兑换钻石";
        bill(backend, me, from.substring(0, from.length() - 3), cost, text, 1);
        bill(backend, me, to.substring(0, to.length() - 3), gain, text, 0);
        return null;
    }

    private static void bill(BackendStub backend, JSONObject me, String wallet, BigDecimal amount, String text, int transMode) {
        JSONArray bills = backend.table("bills");
        JSONObject bill = new JSONObject(true);
        bill.put("id", "B" + (5001 + bills.size()));
        bill.put("memberId", me.getString("memberId"));
        bill.put("wallet", wallet);
        bill.put("amount", "dia".equals(wallet) ? amount.setScale(0, RoundingMode.DOWN).toPlainString() : money(amount));
        bill.put("text", text);
        bill.put("transMode", transMode);
        bill.put("created", System.currentTimeMillis());
        bills.add(bill);
    }

    /** A wallet's bills, newest first, in groups by month: name, the month's takings, list. */
    private static JSONArray billsByMonth(BackendStub backend, JSONObject me, String wallet) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : rows(backend.table("bills"), me)) {
            if (wallet.equals(row.getString("wallet"))) rows.add(row);
        }
        rows.sort((a, b) -> Long.compare(b.getLongValue("created"), a.getLongValue("created")));
        Map<String, JSONObject> months = new LinkedHashMap<>();
        for (JSONObject row : rows) {
            String name = format(row.getLongValue("created"), "yyyy年MM月");
            JSONObject month = months.get(name);
            if (month == null) {
                month = new JSONObject(true);
                month.put("name", name);
                month.put("revenue", 0);
                month.put("list", new JSONArray());
                months.put(name, month);
            }
            JSONObject entry = new JSONObject(true);
            entry.put("id", row.getString("id"));
            entry.put("text", row.getString("text"));
            entry.put("amount", row.getString("amount"));
            entry.put("transMode", row.getIntValue("transMode"));
            entry.put("time", format(row.getLongValue("created"), "MM-dd HH:mm"));
            month.getJSONArray("list").add(entry);
            if (row.getIntValue("transMode") == 0) {
                month.put("revenue", month.getIntValue("revenue") + new BigDecimal(row.getString("amount")).intValue());
            }
        }
        return new JSONArray(new ArrayList<Object>(months.values()));
    }

    private static JSONArray items(JSONArray table, String type) {
        JSONArray items = new JSONArray();
        for (int i = 0; i < table.size(); i++) {
            if (type == null || type.equals(table.getJSONObject(i).getString("type"))) items.add(table.getJSONObject(i));
        }
        return items;
    }

    private static List<JSONObject> rows(JSONArray table, JSONObject me) {
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < table.size(); i++) {
            JSONObject row = table.getJSONObject(i);
            if (me.getString("memberId").equals(row.getString("memberId"))) rows.add(row);
        }
        return rows;
    }

    private static boolean usable(JSONObject coupon, BigDecimal amount) {
        return coupon.getBigDecimal("fullAmt") == null || amount.compareTo(coupon.getBigDecimal("fullAmt")) >= 0;
    }

    private static BigDecimal balance(JSONObject wallet, String key) {
        String value = wallet.getString(key);
        return value == null ? BigDecimal.ZERO : new BigDecimal(value);
    }

    /**
     * Seed rows are dated when the store starts ("when": "now", or "lastMonth": the 1st of the
     * month before), so that the month screens find them.
     */
    private static void datedNow(JSONArray table, String key) {
        Calendar thisMonth = Calendar.getInstance();
        thisMonth.set(Calendar.DAY_OF_MONTH, 1);
        thisMonth.set(Calendar.HOUR_OF_DAY, 0);
        thisMonth.set(Calendar.MINUTE, 0);
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.set(Calendar.DAY_OF_MONTH, 1);
        lastMonth.add(Calendar.MONTH, -1);
        lastMonth.set(Calendar.HOUR_OF_DAY, 12);
        for (int i = 0; i < table.size(); i++) {
            JSONObject row = table.getJSONObject(i);
            Object when = row.remove("when");
            if (when == null) continue;
            long time = "lastMonth".equals(when) ? lastMonth.getTimeInMillis() : Math.max(thisMonth.getTimeInMillis(), System.currentTimeMillis() - i * 60000L);
            row.put(key, time);
        }
    }

    private static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
