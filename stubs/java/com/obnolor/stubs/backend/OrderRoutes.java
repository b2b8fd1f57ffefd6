/*
 * Part of the backend stand-in (see BackendStub): the paths of orders. A service's detail as the
 * order page reads it, pre-orders and their payment (from the wallet, or WeChat / Alipay, whose
 * billing stand-ins answer unpaid so the order stays unpaid), abandoning a pre-order, the member's
 * and the partner's order lists and details, the steps of an order (accept or refuse, start,
 * confirm the start, confirm completion), cancelling with a reason, refunds and their handling,
 * the partner stopping a service, appeals, pay-later settling and compensation claims,
 * evaluations, a skill's price and discount, and quick orders.
 * An order's status: 1 unpaid (pay-later: settled, waiting for the member's payment), 2 paid and
 * waiting for the partner, 3 accepted, 11 the partner asked to start, 4 in service, 5 completed,
 * 6 cancelled, 7 refund asked, 8 refunded, 9 refused by the partner, 10 stopped by the partner.
 * Pay-later is open to a member who passed real-name (authState 1, kept in authcs) and face
 * verification (face true).
 * Tables (order.json): orders (memberId is the customer, partnerId the partner), wallets (a
 * member's cat food, catAmt), cancelReasons, refundReasons (type 1 a member's refund, 2 a partner
 * stopping, 6 a pay-later appeal), refunds, comments, priceSteps (a skill's price steps and the
 * orders taken each needs), sounds (the voices a quick order asks for), quickMatches (a member's
 * open quick order), robs (partners who grabbed one) and distributes (room dispatch orders).
 */
package com.obnolor.stubs.backend;

import static com.obnolor.stubs.backend.BackendStub.rows;
import static com.obnolor.stubs.backend.BackendStub.records;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class OrderRoutes {

    static final int UNPAID = 1;
    static final int PAID = 2;
    static final int ACCEPTED = 3;
    static final int IN_SERVICE = 4;
    static final int COMPLETED = 5;
    static final int CANCELLED = 6;
    static final int REFUND_ASKED = 7;
    static final int REFUNDED = 8;
    static final int REFUSED = 9;
    static final int STOPPED = 10;
    static final int START_ASKED = 11;
    static final int PAY_LATER = 3;
    static final int MAX_COUNT = 20;
    static final int MAX_NICKNAME = 15;
    static final int MAX_APPEAL = 200;
    /** Wallet, WeChat and Alipay as unifiedPay's payType. */
    static final int WECHAT = 1;
    static final int ALIPAY = 2;
    static final int WALLET = 3;

    static final Map<Integer, String> TEXTS = new HashMap<>();

    static {
        TEXTS.put(UNPAID, "待支付");
        TEXTS.put(PAID, "待接单");
        TEXTS.put(ACCEPTED, "待服务");
        TEXTS.put(IN_SERVICE, "服务中");
        TEXTS.put(COMPLETED, "已完成");
        TEXTS.put(CANCELLED, "已取消");
        TEXTS.put(REFUND_ASKED, "退款中");
        TEXTS.put(REFUNDED, "已退款");
        TEXTS.put(REFUSED, "已拒绝");
        TEXTS.put(STOPPED, "已终止");
        TEXTS.put(START_ASKED, "待确认开始");
    }

    private OrderRoutes() {
    }

    static void register(BackendStub backend) {
        backend.seed("order.json");

        // The service as the order page shows it (also the skill detail's first read).
        backend.route("get", "/api/home/ano/detail", call ->
                HomeRoutes.skillDetail(backend, call, serviceDetail(backend, call.param("serviceId"))));

        // Pay-later: whether the member turned it on (display) and whether this partner served
        // him before (game).
        backend.route("get", "/api/v2/order/c/firstPlay", call -> {
            JSONObject me = call.requireMember();
            JSONObject skill = skill(backend, call.param("id"));
            boolean served = false;
            for (JSONObject order : rows(backend.table("orders"))) {
                if (me.getString("memberId").equals(order.getString("memberId"))
                        && skill.getString("memberId").equals(order.getString("partnerId"))
                        && order.getIntValue("status") == COMPLETED) served = true;
            }
            JSONObject data = new JSONObject(true);
            data.put("display", payLaterOpen(backend, me));
            data.put("game", served);
            return data;
        });

        backend.route("post", "/api/v2/order/c/preOrder", call -> preOrder(backend, call));

        // The member's cat food and diamonds.
        backend.route("get", "/api/member/bill/bc/find", call -> {
            JSONObject data = new JSONObject(true);
            data.put("catAmt", wallet(backend, call.requireMember().getString("memberId")).getString("catAmt"));
            data.put("diaAmt", String.valueOf(wallet(backend, call.requireMember().getString("memberId")).getIntValue("diaAmt")));
            WalletRoutes.balances(wallet(backend, call.requireMember().getString("memberId")), data);
            return data;
        });

        // What the member pays with the chosen coupon (WalletRoutes keeps the coupons).
        backend.route("get", "/api/coupon/c/budget", call -> {
            JSONObject order = ownOrder(backend, call, call.param("orderId"));
            BigDecimal amount = new BigDecimal(order.getString("amount"));
            BigDecimal pay = WalletRoutes.discount(backend, call.requireMember(), amount, call.param("couponId"), false);
            JSONObject data = new JSONObject(true);
            data.put("payAmount", pay.toPlainString());
            data.put("favAmount", money(amount.subtract(pay)));
            return data;
        });

        backend.route("post", "/api/pay/bc/unifiedPay", call -> pay(backend, call));

        // Abandoning a pre-order on the pay sheet.
        backend.route("put", "/api/v2/order/c/cancel", call -> {
            JSONObject order = ownOrder(backend, call, call.param("orderId"));
            if (order.getIntValue("status") != UNPAID) throw fail("订单已支付，不能取消");
            setStatus(order, CANCELLED);
            return null;
        });

        // The lists: the member's own orders and the orders a partner received, newest first.
        backend.route("get", "/api/order/c/list", call ->
                records(listOf(backend, call, "memberId"), call));
        backend.route("get", "/api/order/b/list", call ->
                records(listOf(backend, call, "partnerId"), call));

        backend.route("get", "/api/order/c/info", call ->
                info(backend, ownOrder(backend, call, call.param("id")), false));
        backend.route("get", "/api/order/c/take/info", call ->
                info(backend, takenOrder(backend, call, call.param("id")), true));

        // The member confirms the service done (the app sends status 6 for it).
        backend.route("post", "/api/order/c/action", call -> {
            JSONObject order = ownOrder(backend, call, call.param("id"));
            if (order.getIntValue("status") != IN_SERVICE) throw fail("订单不在服务中");
            complete(backend, order);
            return null;
        });

        // An appeal: of an order in service, or of a pay-later order's settlement (with a reason).
        backend.route("put", "/api/order/c/appeal", call -> {
            JSONObject order = ownOrder(backend, call, call.param("id"));
            String reason = call.param("reason");
            if (order.getIntValue("orderType") == PAY_LATER) {
                if (reason == null || reason.trim().isEmpty()) throw fail("申诉原因不能为空");
                if (reason.length() > MAX_APPEAL) throw fail("申诉原因最多200字");
            }
            if (order.getBooleanValue("appealed")) throw fail("订单已申诉");
            order.put("appealed", true);
            order.put("appealReason", reason);
            order.put("appealReasonId", call.param("reasonId"));
            order.put("appealPics", call.param("pic"));
            return null;
        });

        // The member answers the partner's start: type 0 starts the service, 1 refuses the start.
        backend.route("post", "/api/order/b/allow", call -> {
            JSONObject order = ownOrder(backend, call, call.param("id"));
            if (order.getIntValue("status") != START_ASKED) throw fail("订单状态已变更");
            setStatus(order, call.intParam("type", 0) == 0 ? IN_SERVICE : ACCEPTED);
            return null;
        });

        // A settled pay-later order waiting for payment, with a usable coupon of the member (mark 1).
        backend.route("get", "/api/v2/order/c/exist", call -> {
            JSONObject me = call.requireMember();
            JSONObject order = ownOrder(backend, call, call.param("orderId"));
            JSONObject data = new JSONObject(true);
            boolean exist = order.getIntValue("status") == UNPAID;
            data.put("exist", exist);
            if (exist) {
                BigDecimal amount = new BigDecimal(order.getString("amount"));
                JSONObject coupon = WalletRoutes.usableCoupon(backend, me, amount);
                JSONObject info = new JSONObject(true);
                info.put("couponId", coupon == null ? "" : coupon.getString("couponId"));
                info.put("couponName", coupon == null ? "" : coupon.getString("name"));
                info.put("orderAmt", WalletRoutes.discount(backend, me, amount, info.getString("couponId"), false).toPlainString());
                info.put("lateAmt", order.getString("lateAmount") == null ? "0" : order.getString("lateAmount"));
                info.put("catAmt", wallet(backend, me.getString("memberId")).getString("catAmt"));
                info.put("mark", coupon == null ? 0 : 1);
                data.put("info", info);
            }
            return data;
        });

        // Cancel reasons, and cancelling with one (a paid order's money goes back to the wallet).
        backend.route("get", "/api/order/c/select", call -> {
            JSONArray reasons = new JSONArray();
            for (JSONObject reason : rows(backend.table("cancelReasons"))) {
                if (String.valueOf(call.intParam("type", 1)).equals(reason.getString("type"))) reasons.add(reason);
            }
            return reasons;
        });
        backend.route("post", "/api/order/c/cancel", call -> {
            JSONObject order = ownOrder(backend, call, call.param("orderId"));
            String must = call.param("must");
            if (must == null || BackendStub.find(backend.table("cancelReasons"), "id", must) == null) {
                throw fail("请选择一个取消原因");
            }
            int status = order.getIntValue("status");
            if (status != UNPAID && status != PAID && status != ACCEPTED) throw fail("当前订单不能取消");
            order.put("cancelReasonId", must);
            order.put("cancelText", call.param("choose"));
            refundToMember(backend, order);
            setStatus(order, CANCELLED);
            return null;
        });

        // Reasons of refunds, stops and appeals, paged as {records, ...}.
        backend.route("get", "/api/refund/ano/listReason", call -> {
            List<JSONObject> reasons = new ArrayList<>();
            for (JSONObject reason : rows(backend.table("refundReasons"))) {
                if (String.valueOf(call.intParam("type", 1)).equals(reason.getString("type"))) reasons.add(reason);
            }
            return records(reasons, call);
        });

        // A member asks for a refund of a paid order; the partner agrees or refuses.
        backend.route("post", "/api/refund/c/apply", call -> {
            JSONObject order = ownOrder(backend, call, call.param("orderId"));
            String ids = call.param("refundReasonIds");
            if (ids == null || ids.isEmpty()) throw fail("请选择一个退款理由");
            int status = order.getIntValue("status");
            if (status != PAID && status != ACCEPTED && status != IN_SERVICE) throw fail("当前订单不能退款");
            JSONObject refund = new JSONObject(true);
            refund.put("refundId", "R" + (9000 + backend.table("refunds").size() + 1));
            refund.put("orderId", order.getString("orderId"));
            refund.put("reasonIds", ids);
            refund.put("reason", call.param("reason"));
            refund.put("pics", call.param("pics"));
            refund.put("statusBefore", status);
            backend.table("refunds").add(refund);
            order.put("refundNo", refund.getString("refundId"));
            setStatus(order, REFUND_ASKED);
            return null;
        });
        backend.route("put", "/api/refund/bc/action", call -> {
            JSONObject refund = BackendStub.find(backend.table("refunds"), "refundId", call.param("refundId"));
            if (refund == null) throw fail("退款申请不存在");
            JSONObject order = takenOrder(backend, call, refund.getString("orderId"));
            if (order.getIntValue("status") != REFUND_ASKED) throw fail("退款已处理");
            if (call.intParam("status", 0) == 2) {
                refundToMember(backend, order);
                setStatus(order, REFUNDED);
            } else {
                setStatus(order, refund.getIntValue("statusBefore"));
                order.put("appeal", true);
            }
            refund.put("status", call.intParam("status", 0));
            return null;
        });

        // The partner stops a service with a reason: the member gets the money back.
        backend.route("post", "/api/refund/b/stopService", call -> {
            JSONObject order = takenOrder(backend, call, call.param("orderId"));
            String ids = call.param("refundReasonIds");
            if (ids == null || ids.isEmpty()) throw fail("请选择一个理由");
            int status = order.getIntValue("status");
            if (status != ACCEPTED && status != IN_SERVICE && status != START_ASKED && status != UNPAID) {
                throw fail("当前订单不能终止");
            }
            order.put("stopReasonIds", ids);
            order.put("stopReason", call.param("reason"));
            refundToMember(backend, order);
            setStatus(order, STOPPED);
            return null;
        });

        // The partner accepts (type 0) or refuses (type 1) a paid order.
        backend.route("post", "/api/order/c/receive", call -> {
            JSONObject order = takenOrder(backend, call, call.param("id"));
            if (order.getIntValue("status") != PAID) throw fail("订单状态已变更");
            if (call.intParam("type", 0) == 0) {
                setStatus(order, ACCEPTED);
            } else {
                refundToMember(backend, order);
                setStatus(order, REFUSED);
            }
            return null;
        });
        // The partner starts: a plain order waits for the member's confirmation, pay-later starts.
        backend.route("put", "/api/order/c/run", call -> {
            JSONObject order = takenOrder(backend, call, call.param("id"));
            if (order.getIntValue("status") != ACCEPTED) throw fail("订单状态已变更");
            setStatus(order, order.getIntValue("orderType") == PAY_LATER ? IN_SERVICE : START_ASKED);
            return null;
        });

        // The partner settles a pay-later order: rounds played (1..20) with screenshots.
        backend.route("post", "/api/v2/order/b/settle", call -> {
            JSONObject order = takenOrder(backend, call, call.param("orderId"));
            int num = call.intParam("num", 0);
            if (num < 1) throw fail("提交最少一单");
            if (num > MAX_COUNT) throw fail("最多只能选择20单");
            if (order.getIntValue("orderType") != PAY_LATER || order.getIntValue("status") != IN_SERVICE) {
                throw fail("订单不能结算");
            }
            JSONObject skill = skill(backend, order.getString("serviceId"));
            String amount = unitPrice(skill).multiply(BigDecimal.valueOf(num)).toPlainString();
            order.put("orderNum", num);
            order.put("amount", amount);
            order.put("shouldAmount", amount);
            String images = call.param("images");
            order.put("settleImages", images == null || images.isEmpty()
                    ? new JSONArray() : new JSONArray(new ArrayList<Object>(Arrays.asList(images.split(",")))));
            order.put("settleTime", System.currentTimeMillis());
            setStatus(order, UNPAID);
            return null;
        });
        // The partner claims compensation of a settled pay-later order left unpaid.
        backend.route("post", "/api/v2/order/c/paid", call -> {
            JSONObject order = takenOrder(backend, call, call.param("id"));
            if (order.getIntValue("status") != UNPAID || order.getIntValue("orderType") != PAY_LATER) {
                throw fail("订单不能申请赔付");
            }
            if (flag(order) != 3) throw fail("对方7天未付款才可以申请先行赔付哦");
            String reason = call.param("reason");
            if (reason == null || reason.trim().isEmpty()) throw fail("请描述申请赔付原因");
            order.put("subStatus", 3);
            order.put("claimReason", reason);
            order.put("claimPics", call.param("pic"));
            return null;
        });

        // Evaluations: the member's (c) and the partner's (b).
        backend.route("put", "/api/comment/c/comment", call -> comment(backend, call, false));
        backend.route("put", "/api/comment/b/comment", call -> comment(backend, call, true));

        registerPayLater(backend);
        registerPrice(backend);
        registerQuick(backend);
    }

    // ---- a skill's price and discount (OrderSetPrice): each may change once a day

    static final String[] DISCOUNTS = {"0", "95", "9", "85", "8"};

    private static void registerPrice(BackendStub backend) {
        backend.route("get", "/api/service/b/afterFoldingPrice", call -> {
            JSONObject skill = ownSkill(backend, call, call.param("id"));
            String today = today();
            JSONObject data = new JSONObject(true);
            data.put("price", skill.getString("amtPrice"));
            data.put("unit", skill.getString("unit"));
            data.put("firstPrice", false);
            data.put("settingPrice", !today.equals(skill.getString("priceChangedOn")));
            data.put("settingDiscount", !today.equals(skill.getString("discountChangedOn")));
            data.put("priceAfterDiscount", skill.getString("priceAfterDiscount"));
            // The next price step and the orders still needed for it.
            JSONObject next = null;
            for (JSONObject step : rows(backend.table("priceSteps"))) {
                if (step.getIntValue("orders") > skill.getIntValue("receiveCount")) {
                    next = step;
                    break;
                }
            }
            data.put("order", next == null ? "0" : String.valueOf(next.getIntValue("orders") - skill.getIntValue("receiveCount")));
            data.put("uPrice", next == null ? skill.getString("amtPrice") : next.getString("price"));
            return data;
        });
        // The price steps the partner's orders taken allow.
        backend.route("get", "/api/service/b/findPrice", call -> {
            JSONObject skill = ownSkill(backend, call, call.param("id"));
            JSONArray prices = new JSONArray();
            for (JSONObject step : rows(backend.table("priceSteps"))) {
                if (step.getIntValue("orders") > skill.getIntValue("receiveCount")) continue;
                JSONObject price = new JSONObject(true);
                price.put("unit", skill.getString("unit"));
                price.put("price", step.getString("price"));
                price.put("selected", step.getString("price").equals(skill.getString("amtPrice")));
                prices.add(price);
            }
            return prices;
        });
        // The discounts, as digits after "0." ("85" is 8.5折); unit "0" is no discount.
        backend.route("get", "/api/service/b/discountList", call -> {
            JSONObject skill = ownSkill(backend, call, call.param("id"));
            String current = discountDigits(skill.getString("discount"));
            JSONArray discounts = new JSONArray();
            for (int i = 0; i < DISCOUNTS.length; i++) {
                JSONObject discount = new JSONObject(true);
                discount.put("unit", String.valueOf(i));
                discount.put("discount", DISCOUNTS[i]);
                discount.put("selected", DISCOUNTS[i].equals(current));
                discounts.add(discount);
            }
            return discounts;
        });
        backend.route("post", "/api/service/b/addPrice", call -> {
            JSONObject skill = ownSkill(backend, call, call.param("id"));
            String today = today();
            String price = call.param("price") == null ? skill.getString("amtPrice") : call.param("price");
            String discount = call.param("discount") == null ? "" : call.param("discount");
            boolean priceChanged = new BigDecimal(price).compareTo(new BigDecimal(skill.getString("amtPrice"))) != 0;
            boolean discountChanged = !discountDigits(skill.getString("discount")).equals(discount.isEmpty() ? "0" : discount);
            if (priceChanged && today.equals(skill.getString("priceChangedOn"))) throw fail("喵！每天只能修改一次价格哦~");
            if (discountChanged && today.equals(skill.getString("discountChangedOn"))) throw fail("喵！每天只能修改一次折扣哦~");
            if (!discount.isEmpty() && !Arrays.asList(DISCOUNTS).contains(discount)) throw fail("折扣参数错误");
            if (priceChanged) {
                skill.put("amtPrice", price);
                skill.put("priceChangedOn", today);
            }
            if (discountChanged) {
                skill.put("discount", discount.isEmpty() || "0".equals(discount) ? "0" : "0." + discount);
                skill.put("discountChangedOn", today);
            }
            String after = "0".equals(skill.getString("discount")) ? skill.getString("amtPrice")
                    : new BigDecimal(skill.getString("amtPrice")).multiply(new BigDecimal(skill.getString("discount")))
                    .setScale(0, RoundingMode.HALF_UP).toPlainString();
            skill.put("priceAfterDiscount", after);
            skill.put("priceAfterDiscountText", after);
            return null;
        });
    }

    private static JSONObject ownSkill(BackendStub backend, BackendStub.Call call, String id) throws BackendStub.Reply {
        JSONObject skill = skill(backend, id);
        if (!call.requireMember().getString("memberId").equals(skill.getString("memberId"))) throw fail("技能不存在");
        return skill;
    }

    /** A stored discount ("0.85", "0.8" or "0") as the app's digits ("85", "8", "0"). */
    private static String discountDigits(String discount) {
        if (discount == null || discount.isEmpty() || "0".equals(discount)) return "0";
        return discount.startsWith("0.") ? discount.substring(2) : discount;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
    }

    // ---- quick orders: a member broadcasts one, partners of the game grab it, he picks one

    private static void registerQuick(BackendStub backend) {
        backend.route("get", "/api/sound/bc/list", call -> {
            int sex = call.intParam("sex", 0);
            JSONArray sounds = new JSONArray();
            for (JSONObject sound : rows(backend.table("sounds"))) {
                if (sex == 0 || sound.getIntValue("gender") == 0 || sound.getIntValue("gender") == sex) sounds.add(sound);
            }
            return sounds;
        });

        backend.route("post", "/api/quick/c/match", call -> {
            JSONObject me = call.requireMember();
            int num = call.intParam("serviceNum", 0);
            if (num > MAX_COUNT) throw fail("下单数不能超过20");
            if (num < 1) throw fail("下单数不能小于1");
            String start = call.param("startTime");
            if (start == null || start.indexOf(',') < 1) throw fail("请选择正确的开始时间");
            JSONObject category = BackendStub.find(backend.table("categories"), "id", call.param("classId"));
            if (category == null) throw fail("请选择游戏");
            removeMatch(backend, me.getString("memberId"));
            JSONObject match = new JSONObject(true);
            match.put("matchId", "M" + (5000 + backend.table("quickMatches").size() + 1));
            match.put("memberId", me.getString("memberId"));
            match.put("classId", category.getString("id"));
            match.put("gender", call.intParam("gender", 0));
            match.put("labelIds", call.param("labelIds"));
            match.put("serviceNum", num);
            match.put("startTime", start);
            match.put("serviceTime", start);
            match.put("createTime", System.currentTimeMillis());
            backend.table("quickMatches").add(match);
            JSONObject open = new JSONObject(true);
            open.put("memberId", me.getString("memberId"));
            open.put("matchId", match.getString("matchId"));
            backend.table("quickOrders").add(open);
            return match.getString("matchId");
        });

        backend.route("get", "/api/quick/c/find", call -> {
            JSONObject match = BackendStub.find(backend.table("quickMatches"), "memberId", call.requireMember().getString("memberId"));
            JSONObject data = new JSONObject(true);
            data.put("isExist", match != null);
            if (match == null) return data;
            JSONObject category = BackendStub.find(backend.table("categories"), "id", match.getString("classId"));
            data.put("matchId", match.getString("matchId"));
            data.put("serviceClass", serviceClass(category));
            data.put("labels", new JSONArray());
            data.put("startTime", serviceTimeText(match.getString("startTime")));
            data.put("gender", match.getIntValue("gender"));
            data.put("serviceNum", match.getIntValue("serviceNum"));
            data.put("serviceNumStr", match.getIntValue("serviceNum") + "局");
            data.put("status", 0);
            data.put("cancelEndTime", match.getLongValue("createTime") + 10 * 60 * 1000L);
            data.put("serviceTime", match.getString("serviceTime"));
            return data;
        });

        // The partners who grabbed the member's quick order.
        backend.route("get", "/api/quick/c/listPlay", call -> {
            call.requireMember();
            if (BackendStub.find(backend.table("quickMatches"), "matchId", call.param("matchId")) == null) throw fail("订单不存在");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject rob : rows(backend.table("robs"))) {
                if (!rob.getString("matchId").equals(call.param("matchId"))) continue;
                JSONObject skill = skill(backend, rob.getString("serviceId"));
                JSONObject partner = BackendStub.find(backend.table("members"), "memberId", rob.getString("partnerId"));
                JSONObject category = BackendStub.find(backend.table("categories"), "id", skill.getString("game"));
                JSONObject row = new JSONObject(true);
                row.put("robId", rob.getString("robId"));
                row.put("matchId", rob.getString("matchId"));
                row.put("memberId", partner.getString("memberId"));
                row.put("playId", partner.getString("memberId"));
                row.put("serviceId", skill.getString("id"));
                row.put("classId", skill.getString("game"));
                row.put("nicknameP", partner.getString("nickname"));
                row.put("iconP", partner.getString("icon"));
                row.put("genderP", partner.getInteger("gender"));
                row.put("statusR", 0);
                row.put("robTime", rob.getLong("robTime"));
                row.put("amtPrice", skill.getString("amtPrice"));
                row.put("catPrice", skill.getString("amtPrice"));
                row.put("unit", skill.getString("unit"));
                row.put("unitStr", "局");
                row.put("statusS", 0);
                row.put("nameS", category == null ? "" : category.getString("name"));
                row.put("picS", category == null ? null : category.getString("pic"));
                row.put("description", skill.getString("description"));
                row.put("discount", skill.getString("discount"));
                row.put("priceAfterDiscount", skill.getString("priceAfterDiscount"));
                row.put("priceAfterDiscountText", skill.getString("priceAfterDiscountText"));
                row.put("skillBeans", new JSONArray());
                row.put("skillLabels", new JSONArray());
                row.put("score", skill.getString("score"));
                row.put("receive", String.valueOf(skill.getIntValue("receiveCount")));
                row.put("voice", skill.getJSONObject("voiceUrl"));
                rows.add(row);
            }
            return records(rows, call);
        });

        backend.route("put", "/api/quick/c/cancel", call -> {
            JSONObject match = BackendStub.find(backend.table("quickMatches"), "matchId", call.param("matchId"));
            if (match == null || !call.requireMember().getString("memberId").equals(match.getString("memberId"))) {
                throw fail("订单不存在");
            }
            removeMatch(backend, match.getString("memberId"));
            return null;
        });

        // A partner's view: the open quick orders of the games he serves, with his grab state.
        backend.route("get", "/api/quick/b/disList", call -> {
            String me = call.requireMember().getString("memberId");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject match : rows(backend.table("quickMatches"))) {
                JSONObject skill = skillIn(backend, me, match.getString("classId"));
                if (skill == null || me.equals(match.getString("memberId"))) continue;
                JSONObject member = BackendStub.find(backend.table("members"), "memberId", match.getString("memberId"));
                String robId = match.getString("matchId") + "-" + me;
                boolean robbed = BackendStub.find(backend.table("robs"), "robId", robId) != null;
                JSONObject row = new JSONObject(true);
                row.put("robId", robId);
                row.put("matchId", match.getString("matchId"));
                row.put("memberId", match.getString("memberId"));
                row.put("serviceId", skill.getString("id"));
                row.put("serviceClass", serviceClass(BackendStub.find(backend.table("categories"), "id", match.getString("classId"))));
                row.put("nicknameM", member == null ? "" : member.getString("nickname"));
                row.put("iconM", member == null ? null : member.getString("icon"));
                row.put("genderM", member == null ? null : member.getInteger("gender"));
                row.put("ageM", member == null ? null : member.getInteger("age"));
                row.put("duration", String.valueOf(match.getIntValue("serviceNum")));
                row.put("serviceNum", match.getIntValue("serviceNum"));
                row.put("serviceNumStr", "局");
                row.put("labels", new JSONArray());
                row.put("skillBeans", new JSONArray());
                row.put("statusR", robbed ? 2 : 0);
                row.put("statusRStr", robbed ? "抢单成功" : "抢单");
                rows.add(row);
            }
            return records(rows, call);
        });
        backend.route("put", "/api/quick/b/rob", call -> {
            String me = call.requireMember().getString("memberId");
            String robId = call.param("robId");
            if (robId == null || !robId.endsWith("-" + me)) throw fail("抢单失败");
            JSONObject match = BackendStub.find(backend.table("quickMatches"), "matchId", robId.substring(0, robId.lastIndexOf('-')));
            if (match == null) throw fail("订单已取消");
            JSONObject skill = skillIn(backend, me, match.getString("classId"));
            if (skill == null) throw fail("您没有该游戏的技能");
            if (BackendStub.find(backend.table("robs"), "robId", robId) != null) throw fail("您已抢过该订单");
            JSONObject rob = new JSONObject(true);
            rob.put("robId", robId);
            rob.put("matchId", match.getString("matchId"));
            rob.put("partnerId", me);
            rob.put("serviceId", skill.getString("id"));
            rob.put("robTime", System.currentTimeMillis());
            backend.table("robs").add(rob);
            return null;
        });

        // Orders dispatched in voice rooms to the partner (status 1 open: the room can be entered).
        backend.route("get", "/api/distribute/b/disList", call -> {
            call.requireMember();
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject dispatch : rows(backend.table("distributes"))) {
                JSONObject row = new JSONObject(true);
                row.putAll(dispatch);
                row.put("serviceClass", serviceClass(BackendStub.find(backend.table("categories"), "id", dispatch.getString("classId"))));
                rows.add(row);
            }
            return records(rows, call);
        });
    }

    private static void removeMatch(BackendStub backend, String memberId) {
        backend.table("quickMatches").removeIf(m -> memberId.equals(((JSONObject) m).getString("memberId")));
        backend.table("quickOrders").removeIf(m -> memberId.equals(((JSONObject) m).getString("memberId")));
    }

    private static JSONObject skillIn(BackendStub backend, String partnerId, String game) {
        for (JSONObject skill : rows(backend.table("skills"))) {
            if (partnerId.equals(skill.getString("memberId")) && game.equals(skill.getString("game"))) return skill;
        }
        return null;
    }

    private static JSONObject serviceClass(JSONObject category) {
        JSONObject serviceClass = new JSONObject(true);
        serviceClass.put("id", category == null ? null : category.getString("id"));
        serviceClass.put("name", category == null ? "" : category.getString("name"));
        serviceClass.put("pic", category == null ? null : category.getString("pic"));
        return serviceClass;
    }

    // ---- pay-later: open once the member passed real-name and face verification

    static boolean payLaterOpen(BackendStub backend, JSONObject member) {
        return member.getIntValue("authState") == 1 && member.getBooleanValue("face");
    }

    private static void registerPayLater(BackendStub backend) {
        // Real name, ID card and Alipay account of the pay-later verification (passed at once).
        backend.route("post", "/api/v2/authorize/bc/submit", call -> {
            JSONObject me = call.requireMember();
            String name = call.param("name");
            String cardId = call.param("cardId");
            String aliPay = call.param("aliPay");
            if (name == null || name.trim().isEmpty()) throw fail("姓名不能为空");
            if (cardId == null || (cardId.length() != 15 && cardId.length() != 18)) throw fail("请输入正确的身份证信息");
            if (aliPay == null || aliPay.length() < 5) throw fail("请确保支付宝账号正确");
            if (me.getIntValue("authState") == 1) throw fail("您已完成实名认证");
            JSONObject authc = new JSONObject(true);
            authc.put("memberId", me.getString("memberId"));
            authc.put("name", name.trim());
            authc.put("cardId", cardId);
            authc.put("aliPay", aliPay);
            authc.put("state", 1);
            backend.table("authcs").add(authc);
            me.put("authState", 1);
            JSONObject info = me.getJSONObject("info");
            if (info != null) info.put("authc", "1");
            return null;
        });
        // Face verification goes through Alipay's certification page; its result is not decided here.
        backend.route("get", "/api/v2/check/face", call -> {
            JSONObject me = call.requireMember();
            if (me.getIntValue("authState") != 1) throw fail("请先通过实名认证");
            JSONObject data = new JSONObject(true);
            data.put("certifyId", "C" + me.getString("memberId"));
            data.put("certifyUrl", "https://certify.alipay.example/face?certifyId=C" + me.getString("memberId"));
            return data;
        });
    }

    // ---- services

    static JSONObject skill(BackendStub backend, String serviceId) throws BackendStub.Reply {
        JSONObject skill = BackendStub.find(backend.table("skills"), "id", serviceId);
        if (skill == null) throw fail("服务不存在");
        return skill;
    }

    /** The price of one unit: the discounted price when the skill has a discount. */
    static BigDecimal unitPrice(JSONObject skill) {
        String discount = skill.getString("discount");
        String price = discount == null || "0".equals(discount)
                ? skill.getString("amtPrice") : skill.getString("priceAfterDiscount");
        return new BigDecimal(price == null ? "0" : price);
    }

    private static JSONObject serviceDetail(BackendStub backend, String serviceId) throws BackendStub.Reply {
        JSONObject skill = skill(backend, serviceId);
        JSONObject member = BackendStub.find(backend.table("members"), "memberId", skill.getString("memberId"));
        JSONObject category = BackendStub.find(backend.table("categories"), "id", skill.getString("game"));
        JSONObject data = new JSONObject(true);
        data.put("serviceId", skill.getString("id"));
        data.put("memberId", skill.getString("memberId"));
        data.put("serviceClassId", skill.getString("game"));
        data.put("amtPrice", skill.getString("amtPrice"));
        data.put("catPrice", new BigDecimal(skill.getString("amtPrice")));
        data.put("discount", skill.getString("discount"));
        data.put("priceAfterDiscount", skill.getString("priceAfterDiscount"));
        data.put("priceAfterDiscountText", skill.getString("priceAfterDiscountText"));
        data.put("unit", Integer.valueOf(skill.getString("unit")));
        data.put("description", skill.getString("description"));
        data.put("nickname", member.getString("nickname"));
        data.put("mIcon", member.getString("icon"));
        data.put("gender", member.getInteger("gender"));
        data.put("age", member.getInteger("age"));
        data.put("personalizedSignature", member.getString("personalizedSignature"));
        data.put("cName", category == null ? skill.getJSONObject("label").getString("name") : category.getString("name"));
        data.put("cPic", category == null ? null : category.getString("pic"));
        data.put("receiveNum", skill.getInteger("receiveCount"));
        data.put("commentGrade", skill.getDouble("score"));
        JSONArray likes = new JSONArray();
        JSONObject label = skill.getJSONObject("label");
        if (label != null && label.getJSONArray("values") != null) {
            for (Object value : label.getJSONArray("values")) {
                JSONObject like = new JSONObject(true);
                like.put("name", value);
                likes.add(like);
            }
        }
        data.put("serviceLikes", likes);
        data.put("skillLabels", new JSONArray());
        data.put("labels", new JSONArray());
        return data;
    }

    // ---- placing and paying

    private static JSONObject preOrder(BackendStub backend, BackendStub.Call call) throws BackendStub.Reply {
        JSONObject me = call.requireMember();
        JSONObject skill = skill(backend, call.param("serviceId"));
        if (me.getString("memberId").equals(skill.getString("memberId"))) throw fail("不能给自己下单");
        String serviceTime = call.param("serviceTime");
        if (serviceTime == null || serviceTime.isEmpty()) throw fail("请选择服务时间");
        int type = call.intParam("orderType", 0);
        int num = call.intParam("orderNum", 1);
        String nickname = call.param("gameNickname");
        if (type == PAY_LATER) {
            if (!payLaterOpen(backend, me)) throw fail("您未开通先玩后付");
            if (nickname == null || nickname.trim().isEmpty()) throw fail("游戏昵称不能为空");
            if (nickname.length() > MAX_NICKNAME) throw fail("游戏昵称控制在15字以内");
            num = 0;
        } else if (num < 1 || num > MAX_COUNT) {
            throw fail("下单数量应在1到20之间");
        }
        String amount = unitPrice(skill).multiply(BigDecimal.valueOf(num)).toPlainString();
        JSONObject order = new JSONObject(true);
        order.put("orderId", "O" + (2000 + backend.table("orders").size() + 1));
        order.put("memberId", me.getString("memberId"));
        order.put("partnerId", skill.getString("memberId"));
        order.put("serviceId", skill.getString("id"));
        order.put("orderType", type);
        order.put("orderNum", num);
        order.put("amount", amount);
        order.put("shouldAmount", amount);
        order.put("favAmount", "0");
        order.put("remark", call.param("remark"));
        order.put("serviceTime", serviceTimeText(serviceTime));
        order.put("gameNickname", type == PAY_LATER ? nickname.trim() : null);
        // A quick order's pick: the grab it came from.
        order.put("extId", call.param("extId"));
        order.put("createTime", System.currentTimeMillis());
        order.put("userIsMark", false);
        order.put("partnerIsMark", false);
        order.put("appeal", false);
        order.put("paid", false);
        order.put("flag", 0);
        order.put("subStatus", 0);
        setStatus(order, type == PAY_LATER ? PAID : UNPAID);
        backend.table("orders").add(order);

        // The member's first usable coupon comes chosen.
        JSONObject coupon = WalletRoutes.usableCoupon(backend, me, new BigDecimal(amount));
        String couponId = coupon == null ? "" : coupon.getString("couponId");
        BigDecimal pay = WalletRoutes.discount(backend, me, new BigDecimal(amount), couponId, false);
        JSONObject data = new JSONObject(true);
        data.put("orderId", order.getString("orderId"));
        data.put("payAmount", pay.toPlainString());
        data.put("shouldAmount", amount);
        data.put("favAmount", money(new BigDecimal(amount).subtract(pay)));
        data.put("balance", wallet(backend, me.getString("memberId")).getString("catAmt"));
        data.put("couponId", couponId);
        data.put("couponName", coupon == null ? "" : coupon.getString("name"));
        return data;
    }

    /**
     * Pays an order: from the wallet it is paid at once; WeChat and Alipay get their payment
     * parameters and the order stays unpaid until their billing reports back (their stand-ins
     * answer unpaid).
     */
    private static Object pay(BackendStub backend, BackendStub.Call call) throws BackendStub.Reply {
        JSONObject me = call.requireMember();
        if (call.intParam("itemType", 1) == WalletRoutes.TOP_UP) return WalletRoutes.payRecharge(backend, call);
        JSONObject order = ownOrder(backend, call, call.param("itemId"));
        if (order.getIntValue("status") != UNPAID) throw fail("订单已支付");
        int payType = call.intParam("payType", WALLET);
        String orderId = order.getString("orderId");
        if (payType == WECHAT) {
            JSONObject data = new JSONObject(true);
            // The prepay id is built from the order id, and the sign below is a fixed text rather
            // than a signature over these fields; in WeChat Pay, the prepay id comes from WeChat's
            // order API and the server signs the app's payment parameters, which the WeChat SDK
            // checks.
            data.put("prePayId", "wx" + orderId);
            data.put("partnerId", "1900000109");
            data.put("package_", "Sign=WXPay");
            data.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            data.put("nonceStr", orderId);
            data.put("paySign", "stand-in");
            return data;
        }
        if (payType == ALIPAY) {
            JSONObject data = new JSONObject(true);
            // This order string carries no sign, method, timestamp or biz_content; Alipay's app
            // payment expects a signed string with the trade number and amount inside biz_content.
            data.put("orderStr", "app_id=stand-in&out_trade_no=" + orderId + "&total_amount=" + order.getString("amount"));
            return data;
        }
        JSONObject wallet = wallet(backend, me.getString("memberId"));
        BigDecimal balance = new BigDecimal(wallet.getString("catAmt"));
        BigDecimal amount = WalletRoutes.discount(backend, me, new BigDecimal(order.getString("amount")), call.param("couponId"), false);
        if (balance.compareTo(amount) < 0) throw fail("猫粮余额不足");
        WalletRoutes.discount(backend, me, new BigDecimal(order.getString("amount")), call.param("couponId"), true);
        wallet.put("catAmt", money(balance.subtract(amount)));
        order.put("paid", true);
        order.put("paidAmount", money(amount));
        order.put("favAmount", money(new BigDecimal(order.getString("amount")).subtract(amount)));
        order.put("payType", WALLET);
        if (order.getIntValue("orderType") == PAY_LATER) {
            complete(backend, order);
        } else {
            setStatus(order, PAID);
        }
        // A paid pick closes the member's quick order.
        if (order.getString("extId") != null) removeMatch(backend, me.getString("memberId"));
        return null;
    }

    /** A finished order: the partner's wallet gets the amount paid. */
    private static void complete(BackendStub backend, JSONObject order) {
        if (order.getBooleanValue("paid")) {
            JSONObject wallet = wallet(backend, order.getString("partnerId"));
            wallet.put("catAmt", money(new BigDecimal(wallet.getString("catAmt")).add(new BigDecimal(order.getString("amount")))));
        }
        setStatus(order, COMPLETED);
    }

    /** A paid order's money back to the member's wallet. */
    private static void refundToMember(BackendStub backend, JSONObject order) {
        if (!order.getBooleanValue("paid")) return;
        JSONObject wallet = wallet(backend, order.getString("memberId"));
        // What was paid (after a coupon) goes back; seeded paid orders only have their amount.
        String paid = order.containsKey("paidAmount") ? order.getString("paidAmount") : order.getString("amount");
        wallet.put("catAmt", money(new BigDecimal(wallet.getString("catAmt")).add(new BigDecimal(paid))));
        order.put("paid", false);
    }

    static JSONObject wallet(BackendStub backend, String memberId) {
        JSONObject wallet = BackendStub.find(backend.table("wallets"), "memberId", memberId);
        if (wallet == null) {
            wallet = new JSONObject(true);
            wallet.put("memberId", memberId);
            wallet.put("catAmt", "0.00");
            backend.table("wallets").add(wallet);
        }
        return wallet;
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** "day,hour,minute" (day 0 today, 1 tomorrow, 2 the day after) as a date and time. */
    static String serviceTimeText(String serviceTime) {
        String[] parts = serviceTime.split(",");
        if (parts.length != 3) return serviceTime;
        Calendar time = Calendar.getInstance();
        time.add(Calendar.DAY_OF_MONTH, Integer.parseInt(parts[0].trim()));
        time.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[1].trim()));
        time.set(Calendar.MINUTE, Integer.parseInt(parts[2].trim()));
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(time.getTime());
    }

    // ---- reading orders

    private static JSONObject ownOrder(BackendStub backend, BackendStub.Call call, String orderId) throws BackendStub.Reply {
        JSONObject order = BackendStub.find(backend.table("orders"), "orderId", orderId);
        if (order == null || !call.requireMember().getString("memberId").equals(order.getString("memberId"))) {
            throw fail("订单不存在");
        }
        return order;
    }

    private static JSONObject takenOrder(BackendStub backend, BackendStub.Call call, String orderId) throws BackendStub.Reply {
        JSONObject order = BackendStub.find(backend.table("orders"), "orderId", orderId);
        if (order == null || !call.requireMember().getString("memberId").equals(order.getString("partnerId"))) {
            throw fail("订单不存在");
        }
        return order;
    }

    /** A settled pay-later order left unpaid 7 days is flagged 3 (the partner may claim, the member no longer appeal). */
    private static int flag(JSONObject order) {
        boolean overdue = order.getIntValue("orderType") == PAY_LATER && order.getIntValue("status") == UNPAID
                && order.getLongValue("settleTime") > 0 && System.currentTimeMillis() - order.getLongValue("settleTime") >= 7 * 24 * 3600 * 1000L;
        return overdue ? 3 : order.getIntValue("flag");
    }

    private static void setStatus(JSONObject order, int status) {
        order.put("status", status);
        order.put("text", TEXTS.get(status));
    }

    /** The orders whose key (memberId or partnerId) is the caller, as list rows, newest first. */
    private static List<JSONObject> listOf(BackendStub backend, BackendStub.Call call, String key) throws BackendStub.Reply {
        String me = call.requireMember().getString("memberId");
        List<JSONObject> orders = new ArrayList<>();
        for (JSONObject order : rows(backend.table("orders"))) {
            if (me.equals(order.getString(key))) orders.add(order);
        }
        orders.sort(Comparator.comparing((JSONObject o) -> -o.getLongValue("createTime")));
        List<JSONObject> list = new ArrayList<>();
        boolean partner = "partnerId".equals(key);
        for (JSONObject order : orders) {
            JSONObject other = BackendStub.find(backend.table("members"), "memberId",
                    order.getString(partner ? "memberId" : "partnerId"));
            JSONObject row = new JSONObject(true);
            row.put("orderId", order.getString("orderId"));
            row.put("createTime", order.getLong("createTime"));
            row.put("status", order.getIntValue("status"));
            row.put("text", TEXTS.get(order.getIntValue("status")));
            row.put("nickname", other == null ? "" : other.getString("nickname"));
            row.put("icon", other == null ? null : other.getString("icon"));
            row.put("gender", other == null ? null : other.getInteger("gender"));
            row.put("no", other == null ? "" : other.getString("no"));
            row.put("serviceTime", order.getString("serviceTime"));
            row.put("serviceId", order.getString("serviceId"));
            row.put("number", order.getIntValue("orderNum"));
            row.put("amount", order.getString("amount"));
            row.put("refundNo", order.getString("refundNo"));
            row.put("userIsMark", order.getBooleanValue("userIsMark"));
            row.put("partnerIsMark", order.getBooleanValue("partnerIsMark"));
            row.put("appeal", order.getBooleanValue("appeal"));
            row.put("orderType", order.getIntValue("orderType"));
            row.put("flag", flag(order));
            row.put("subStatus", order.getIntValue("subStatus"));
            list.add(row);
        }
        return list;
    }

    /** One order as a detail page reads it; the other party is the partner, or for the partner the member. */
    private static JSONObject info(BackendStub backend, JSONObject order, boolean partner) {
        JSONObject other = BackendStub.find(backend.table("members"), "memberId",
                order.getString(partner ? "memberId" : "partnerId"));
        JSONObject skill = BackendStub.find(backend.table("skills"), "id", order.getString("serviceId"));
        JSONObject category = skill == null ? null : BackendStub.find(backend.table("categories"), "id", skill.getString("game"));
        JSONObject data = new JSONObject(true);
        data.put("orderId", order.getString("orderId"));
        data.put("orderSn", order.getString("orderId"));
        data.put("memberId", other == null ? null : other.getString("memberId"));
        data.put("nickname", other == null ? "" : other.getString("nickname"));
        data.put("icon", other == null ? null : other.getString("icon"));
        data.put("gender", other == null ? 0 : other.getIntValue("gender"));
        data.put("no", other == null ? "" : other.getString("no"));
        data.put("serviceId", order.getString("serviceId"));
        data.put("name", category == null ? (skill == null ? "" : skill.getJSONObject("label").getString("name")) : category.getString("name"));
        data.put("pic", category == null ? null : category.getString("pic"));
        data.put("unit", skill == null ? null : Integer.valueOf(skill.getString("unit")));
        data.put("createTime", order.getLong("createTime"));
        data.put("orderNum", order.getIntValue("orderNum"));
        data.put("serviceTime", order.getString("serviceTime"));
        data.put("amount", order.getString("amount"));
        data.put("shouldAmount", order.getString("shouldAmount"));
        data.put("favAmount", order.getString("favAmount"));
        data.put("lateAmount", order.getString("lateAmount") == null ? "0" : order.getString("lateAmount"));
        data.put("note", order.getString("remark"));
        data.put("status", order.getIntValue("status"));
        data.put("text", TEXTS.get(order.getIntValue("status")));
        data.put("refundNo", order.getString("refundNo"));
        data.put("userIsMark", order.getBooleanValue("userIsMark"));
        data.put("partnerIsMark", order.getBooleanValue("partnerIsMark"));
        data.put("appeal", order.getBooleanValue("appeal"));
        data.put("orderType", order.getIntValue("orderType"));
        data.put("gameNickname", order.getString("gameNickname"));
        data.put("flag", flag(order));
        data.put("subStatus", order.getIntValue("subStatus"));
        data.put("couponId", "");
        data.put("settleImages", order.getJSONArray("settleImages") == null ? new JSONArray() : order.getJSONArray("settleImages"));
        JSONObject comment = BackendStub.find(backend.table("comments"), "orderId", order.getString("orderId"));
        data.put("score", comment == null ? 0 : comment.getDoubleValue("commentInt"));
        JSONObject comments = new JSONObject(true);
        if (comment != null) {
            comments.put("content", comment.getString("content"));
            comments.put("commentInt", comment.getString("commentInt"));
        }
        data.put("comments", comments);
        return data;
    }

    private static Object comment(BackendStub backend, BackendStub.Call call, boolean partner) throws BackendStub.Reply {
        String orderId = call.param("orderId");
        JSONObject order = partner ? takenOrder(backend, call, orderId) : ownOrder(backend, call, orderId);
        if (order.getIntValue("status") != COMPLETED) throw fail("订单未完成");
        String flag = partner ? "partnerIsMark" : "userIsMark";
        if (order.getBooleanValue(flag)) throw fail("已经评价过了");
        int score = call.intParam("commentInt", 0);
        if (score < 1 || score > 5) throw fail("请对本次服务进行评价");
        JSONObject comment = new JSONObject(true);
        comment.put("orderId", orderId);
        comment.put("who", partner ? 2 : 1);
        comment.put("memberId", call.member.getString("memberId"));
        comment.put("commentInt", score);
        comment.put("content", call.param("context"));
        comment.put("ano", call.intParam("ano", 2));
        if (!partner) backend.table("comments").add(comment);
        else backend.table("partnerComments").add(comment);
        order.put(flag, true);
        return null;
    }

    static BackendStub.Reply fail(String message) {
        return new BackendStub.Reply(BackendStub.FAIL, message);
    }

}
