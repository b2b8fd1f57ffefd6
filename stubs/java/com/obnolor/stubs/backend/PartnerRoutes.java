/*
 * Part of the backend stand-in (see BackendStub): the paths of becoming a partner and managing
 * one's skills. Real-name certification, skill applications, the skill list with its on/off
 * switch, working hours, income, business card, and the edits of one skill (labels, price, voice
 * and introduction, cover, region, primary skill).
 * The partner's state lives in the store and is decided here: a member's authState (-1 not
 * applied, 0 under audit, 1 certified, mirrored in info.authc) and info.game (-1 no skill applied,
 * 0 a skill under audit, 1 a certified skill); a skill's status (0 under audit, 1 taking orders,
 * 2 not taking orders, 3 rejected with an opinion; the first-seeded skills have none: 1), and its
 * imageCheck / voiceCheck (1 while a new cover or voice is under audit). Audits are the
 * operator's work: nothing here passes them.
 * Tables (partner.json): skillOptions (a game's region, rank and position choices), skillLabels
 * (a game's labels), skillBackImgs, skillPrices, incomes (a partner's income by month), authcs
 * (real-name submissions), businessCard (the card's artwork).
 */
package com.obnolor.stubs.backend;

import static com.obnolor.stubs.backend.BackendStub.rows;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Serves the partner and skill screens from the stub's store: register seeds partner.json first,
 * then binds each path to a handler that resolves the calling member, reads or edits JSON rows in
 * the backend's tables in place, and returns the data or throws a Reply built by fail with the
 * FAIL code and a message. Skills are found by matching memberId in the skills table, and ownSkill
 * refuses any id the caller does not own. The beans helper checks a sent region, rank and position
 * choice against the game's skillOptions, and chosenName/chosenNames turn the stored choice ids
 * back into display names for the label. Some helpers write on read: label and info create the
 * missing nested object on the row, and a skill without a status counts as taking orders.
 */
final class PartnerRoutes {

    static final int AUDIT = 0;
    static final int OPEN = 1;
    static final int CLOSED = 2;
    static final int REJECTED = 3;
    static final int MAX_PRICE = 200;
    static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    private PartnerRoutes() {
    }

    static void register(BackendStub backend) {
        backend.seed("partner.json");

        // The avatar a partner shows (ApplyLateNight; the member's own edit pages too).
        backend.route("put", "/api/v2/member/bc/icon", call -> {
            String icon = call.param("icon");
            if (icon == null || icon.isEmpty()) throw fail("头像不能为空");
            call.requireMember().put("icon", icon);
            return null;
        });

        // The categories a member may still apply for: those he has no skill in yet.
        backend.route("get", "/api/service/b/select", call -> {
            Set<String> owned = new LinkedHashSet<>();
            for (JSONObject skill : skillsOf(backend, call.requireMember())) owned.add(skill.getString("game"));
            List<JSONObject> categories = new ArrayList<>();
            for (JSONObject category : rows(backend.table("categories"))) {
                if (!owned.contains(category.getString("id"))) categories.add(category);
            }
            categories.sort((a, b) -> a.getIntValue("sort") - b.getIntValue("sort"));
            return categories;
        });

        backend.route("post", "/api/authc/c/info", call -> realName(backend, call));

        // A game's choices and its certification artwork. An option's type: 1 region, 2 rank,
        // 3 positions (QuickOrder reads the codes as numbers).
        backend.route("get", "/api/skill/ano/info", call -> {
            JSONArray options = new JSONArray();
            for (JSONObject option : options(backend, call.param("id"))) options.add(option.clone());
            return options;
        });
        backend.route("get", "/api/service/b/back/img", call -> {
            JSONObject back = BackendStub.find(backend.table("skillBackImgs"), "id", call.param("id"));
            JSONObject data = new JSONObject(true);
            data.put("backImg", back == null ? null : back.getString("backImg"));
            return data;
        });
        backend.route("get", "/api/service/ano/label", call -> {
            JSONArray labels = new JSONArray();
            for (JSONObject label : rows(backend.table("skillLabels"))) {
                if (label.getString("game").equals(call.param("id"))) {
                    JSONObject item = new JSONObject(true);
                    item.put("id", label.getString("id"));
                    item.put("name", label.getString("name"));
                    labels.add(item);
                }
            }
            return labels;
        });
        backend.route("get", "/api/v2/service/b/price", call -> backend.store().getJSONArray("skillPrices"));

        backend.route("post", "/api/service/b/service", call -> applySkill(backend, call));

        // The partner's skills as the management list and the business card read them.
        backend.route("get", "/api/service/b/list", call -> {
            JSONArray list = new JSONArray();
            for (JSONObject skill : skillsOf(backend, call.requireMember())) {
                JSONObject item = new JSONObject(true);
                item.put("id", skill.getString("id"));
                item.put("name", gameName(backend, skill));
                item.put("pic", cover(backend, skill));
                item.put("status", status(skill));
                item.put("unit", skill.getString("unit"));
                item.put("classId", skill.getString("game"));
                item.put("opinion", skill.getString("opinion"));
                item.put("primary", skill.getBooleanValue("primary"));
                item.put("catPrice", skill.getString("amtPrice"));
                list.add(item);
            }
            return list;
        });

        // Taking orders on (1) or off (2); the data is the skill's new status.
        backend.route("put", "/api/service/b/action", call -> {
            JSONObject skill = ownSkill(backend, call);
            int wanted = call.intParam("status", -1);
            if (status(skill) == AUDIT) throw fail("技能正在审核中请耐心等待");
            if (status(skill) == REJECTED) throw fail("技能审核未通过，请重新提交");
            if (wanted != OPEN && wanted != CLOSED) throw fail("接单状态参数错误");
            if (wanted == OPEN && (isEmpty(skill.getString("description")) || isEmpty(voice(skill).getString("url")))) {
                throw fail("请先完善技能信息");
            }
            skill.put("status", wanted);
            return wanted;
        });

        backend.route("get", "/api/service/b/info", call -> serviceInfo(backend, call.requireMember()));
        backend.route("put", "/api/service/b/time", call -> serviceTime(call));

        // Income: the month asked for ("yyyy-MM", this month when empty) and the total.
        backend.route("get", "/api/financial/b/account", call -> {
            JSONObject me = call.requireMember();
            String month = isEmpty(call.param("time")) ? YearMonth.now().toString() : call.param("time");
            BigDecimal current = BigDecimal.ZERO;
            for (JSONObject income : rows(backend.table("incomes"))) {
                if (me.getString("memberId").equals(income.getString("memberId")) && month.equals(income.getString("month"))) {
                    current = current.add(income.getBigDecimal("amount"));
                }
            }
            JSONObject data = new JSONObject(true);
            data.put("current", current.setScale(2, RoundingMode.HALF_UP).toPlainString());
            data.put("total", me.getString("income") == null ? "0.00" : me.getString("income"));
            return data;
        });

        backend.route("get", "/api/visit/b/card", call -> card(backend, call));

        backend.route("get", "/api/service/b/setting", call -> setting(backend, ownSkill(backend, call)));

        // Labels: 1 to 3 of the game's labels, by id.
        backend.route("put", "/api/service/b/label", call -> {
            JSONObject skill = ownSkill(backend, call);
            List<String> ids = split(call.param("skillLabel"));
            if (ids.isEmpty()) throw fail("最少必须选择一个标签");
            if (ids.size() > 3) throw fail("最多选择3个标签");
            JSONArray names = new JSONArray();
            for (String id : ids) {
                JSONObject label = label(backend, skill.getString("game"), id);
                if (label == null) throw fail("标签参数错误");
                names.add(label.getString("name"));
            }
            label(skill).put("values", names);
            return null;
        });

        // Price: a whole number of 1 to 200; the discount stays.
        backend.route("put", "/api/service/b/amount", call -> {
            JSONObject skill = ownSkill(backend, call);
            int amount;
            try {
                amount = new BigDecimal(call.param("amount")).intValueExact();
            } catch (RuntimeException e) {
                throw fail("技能价格设置参数错误");
            }
            if (amount <= 0) throw fail("技能价格设置参数错误");
            if (amount > MAX_PRICE) throw fail("技能价格不能超过200元");
            skill.put("amtPrice", String.valueOf(amount));
            String discount = skill.getString("discount");
            String after = isEmpty(discount) || "0".equals(discount) ? String.valueOf(amount)
                    : new BigDecimal(amount).multiply(new BigDecimal(discount)).stripTrailingZeros().toPlainString();
            skill.put("priceAfterDiscount", after);
            skill.put("priceAfterDiscountText", after);
            return null;
        });

        // Introduction (1 to 30 characters) and, when given, a new voice ("seconds,url"): both go
        // under audit, and no other change is taken until it ends.
        backend.route("put", "/api/service/b/person/info", call -> {
            JSONObject skill = ownSkill(backend, call);
            if (skill.getIntValue("voiceCheck") == 1) throw fail("个人信息审核中，暂时不能修改");
            String description = call.param("description");
            if (isEmpty(description) || description.length() > 30) throw fail("请输入1~30字的技能信息介绍");
            String voiceUrl = call.param("voiceUrl");
            if (voiceUrl != null) skill.put("voiceUrl", voiceOf(voiceUrl));
            skill.put("description", description);
            skill.put("voiceCheck", 1);
            return null;
        });

        // A new cover, under audit until the operator passes it.
        backend.route("put", "/api/service/b/image", call -> {
            JSONObject skill = ownSkill(backend, call);
            if (skill.getIntValue("imageCheck") == 1) throw fail("技能审核中，暂不可以编辑");
            if (isEmpty(call.param("skillUrl"))) throw fail("封面图不能为空");
            skill.put("pic", call.param("skillUrl"));
            skill.put("imageCheck", 1);
            return null;
        });

        // Region, rank and positions.
        backend.route("put", "/api/service/b/skill", call -> {
            JSONObject skill = ownSkill(backend, call);
            JSONArray beans = beans(backend, skill.getString("game"), call.params.getJSONArray("beans"));
            skill.put("beans", beans);
            label(skill).put("name", chosenName(backend, skill.getString("game"), beans, "2"));
            return null;
        });

        // The primary skill: one at most; asking again for the primary one unsets it.
        backend.route("put", "/api/v2/service/b/primary", call -> {
            JSONObject skill = ownSkill(backend, call);
            boolean primary = !skill.getBooleanValue("primary");
            for (JSONObject other : skillsOf(backend, call.member)) other.put("primary", false);
            skill.put("primary", primary);
            return null;
        });
    }

    /** Real-name certification: checked, kept in authcs, and the member's state goes to audit. */
    private static Object realName(BackendStub backend, BackendStub.Call call) throws BackendStub.Reply {
        JSONObject me = call.requireMember();
        int state = me.getInteger("authState") == null ? -1 : me.getIntValue("authState");
        if (state == 1) throw fail("您已完成实名认证");
        if (state == 0) throw fail("实名认证审核中，请耐心等待");
        String name = call.param("name");
        String cardId = call.param("cardId");
        String aliPay = call.param("aliPay");
        if (isEmpty(name) || name.length() < 2) throw fail("真实姓名不能为空");
        if (!validCardId(cardId)) throw fail("请输入正确的身份证信息");
        if (isEmpty(aliPay) || aliPay.length() < 5) throw fail("请确保支付宝账号正确");
        if (isEmpty(call.param("facadeUrl"))) throw fail("请上传身份证正面照");
        if (isEmpty(call.param("reverseUrl"))) throw fail("请上传身份证反面照");
        JSONObject authc = new JSONObject(true);
        authc.put("memberId", me.getString("memberId"));
        authc.put("name", name);
        authc.put("cardId", cardId);
        authc.put("aliPay", aliPay);
        authc.put("facadeUrl", call.param("facadeUrl"));
        authc.put("reverseUrl", call.param("reverseUrl"));
        authc.put("state", AUDIT);
        backend.table("authcs").add(authc);
        me.put("authState", AUDIT);
        info(me).put("authc", "0");
        return null;
    }

    /**
     * 18 characters (17 digits and a check digit or X, the check by GB 11643's weights) or 15
     * digits, with a birth date that exists.
     */
    static boolean validCardId(String id) {
        if (id == null) return false;
        if (id.matches("\\d{15}")) return validDate("19" + id.substring(6, 12));
        if (!id.matches("\\d{17}[\\dXx]")) return false;
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * weights[i];
        char check = "10X98765432".charAt(sum % 11);
        return Character.toUpperCase(id.charAt(17)) == check && validDate(id.substring(6, 14));
    }

    private static boolean validDate(String yyyyMMdd) {
        try {
            java.time.LocalDate.parse(yyyyMMdd, java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** A skill application (id "0") or the new submission of a rejected one: it goes to audit. */
    private static Object applySkill(BackendStub backend, BackendStub.Call call) throws BackendStub.Reply {
        JSONObject me = call.requireMember();
        int state = me.getInteger("authState") == null ? -1 : me.getIntValue("authState");
        if (state < 0) throw fail("请先完成实名认证");
        String game = call.param("serviceClass");
        JSONObject category = BackendStub.find(backend.table("categories"), "id", game);
        if (category == null) throw fail("请选择技能分类");
        if (isEmpty(call.param("pic"))) throw fail("封面图不能为空");
        String voiceUrl = call.param("voiceUrl");
        if (voiceUrl == null || voiceUrl.indexOf(',') < 0 || voiceUrl.length() < 5) throw fail("音频没有录入");
        JSONArray beans = beans(backend, game, call.params.getJSONArray("beans"));

        String id = call.param("id");
        JSONObject skill;
        if (isEmpty(id) || "0".equals(id)) {
            for (JSONObject owned : skillsOf(backend, me)) {
                if (game.equals(owned.getString("game"))) throw fail("该技能已申请，请勿重复提交");
            }
            skill = new JSONObject(true);
            skill.put("id", nextSkillId(backend));
            skill.put("memberId", me.getString("memberId"));
            skill.put("game", game);
            String price = backend.store().getJSONArray("skillPrices").getString(0);
            skill.put("amtPrice", price);
            skill.put("discount", "0");
            skill.put("priceAfterDiscount", price);
            skill.put("priceAfterDiscountText", price);
            skill.put("unit", category.getString("unit"));
            skill.put("score", "5.0");
            skill.put("receiveCount", 0);
            skill.put("description", "");
            skill.put("actIcon", "");
            skill.put("primary", skillsOf(backend, me).isEmpty());
            backend.table("skills").add(skill);
        } else {
            skill = ownSkill(backend, call, id);
            if (status(skill) != REJECTED) throw fail("技能正在审核中请耐心等待");
            skill.remove("opinion");
        }
        skill.put("status", AUDIT);
        skill.put("pic", call.param("pic"));
        skill.put("imageCheck", 0);
        skill.put("voiceCheck", 0);
        skill.put("voiceUrl", voiceOf(voiceUrl));
        skill.put("beans", beans);
        JSONObject label = new JSONObject(true);
        label.put("name", chosenName(backend, game, beans, "2"));
        label.put("values", chosenNames(backend, game, beans, "3"));
        skill.put("label", label);
        if (!"1".equals(info(me).getString("game"))) info(me).put("game", "0");
        return null;
    }

    /** The working week and hours, and the games taking orders. */
    private static JSONObject serviceInfo(BackendStub backend, JSONObject me) {
        String period = me.getString("receivePeriod") == null ? "1,2,3,4,5,6,7" : me.getString("receivePeriod");
        String start = me.getString("receiveStart") == null ? "00:00" : me.getString("receiveStart");
        String end = me.getString("receiveEnd") == null ? "24:00" : me.getString("receiveEnd");
        List<String> days = new ArrayList<>();
        for (String day : split(period)) days.add(WEEK[Integer.parseInt(day) - 1]);
        JSONArray games = new JSONArray();
        for (JSONObject skill : skillsOf(backend, me)) {
            if (status(skill) != OPEN) continue;
            JSONObject game = new JSONObject(true);
            game.put("serviceId", skill.getString("id"));
            game.put("name", gameName(backend, skill));
            game.put("pic", gamePic(backend, skill));
            game.put("unit", skill.getString("unit"));
            game.put("amtPrice", skill.getString("amtPrice"));
            games.add(game);
        }
        JSONObject data = new JSONObject(true);
        data.put("devotes", String.valueOf(me.getIntValue("devotes")));
        data.put("games", games);
        data.put("period", period);
        data.put("pic", me.getString("icon"));
        data.put("unit", null);
        data.put("receiveCycles", days.size() == 7 ? "每天" : String.join("、", days));
        data.put("receiveTime", start + " - " + end);
        return data;
    }

    /** Either the hours (start before end, whole hours) or the days of the week (1 to 7). */
    private static Object serviceTime(BackendStub.Call call) throws BackendStub.Reply {
        JSONObject me = call.requireMember();
        String week = call.param("week");
        if (week != null) {
            Set<Integer> days = new java.util.TreeSet<>();
            for (String day : split(week)) {
                int value;
                try {
                    value = Integer.parseInt(day);
                } catch (NumberFormatException e) {
                    throw fail("接单日期参数错误");
                }
                if (value < 1 || value > 7) throw fail("接单日期参数错误");
                days.add(value);
            }
            if (days.isEmpty()) throw fail("最少必须选择一个标签");
            List<String> period = new ArrayList<>();
            for (int day : days) period.add(String.valueOf(day));
            me.put("receivePeriod", String.join(",", period));
            return null;
        }
        String start = call.param("start");
        String end = call.param("end");
        int from = hour(start);
        int to = hour(end);
        if (from < 0 || to < 0 || to > 24 || from > 23) throw fail("接单时间参数错误");
        if (from >= to) throw fail("开始时间不能大于结束时间");
        me.put("receiveStart", start);
        me.put("receiveEnd", end);
        return null;
    }

    private static int hour(String time) {
        if (time == null || !time.matches("\\d{2}:00")) return -1;
        return Integer.parseInt(time.substring(0, 2));
    }

    /** A skill's business card: the partner, the skill and the QR code's text (its share link). */
    private static JSONObject card(BackendStub backend, BackendStub.Call call) throws BackendStub.Reply {
        JSONObject skill = ownSkill(backend, call);
        JSONObject me = call.member;
        JSONObject style = backend.store().getJSONObject("businessCard");
        JSONArray texts = style.getJSONArray("texts");
        JSONObject data = new JSONObject(true);
        data.put("qR", style.getString("share") + "?serviceId=" + skill.getString("id") + "&memberId=" + me.getString("memberId"));
        data.put("background", style.getString("background"));
        data.put("company", style.getString("company"));
        data.put("avatar", me.getString("icon"));
        data.put("nickname", me.getString("nickname"));
        data.put("sequence", me.getString("no") == null ? me.getString("memberId") : me.getString("no"));
        data.put("randomText", texts.getString(Math.floorMod(skill.getString("id").hashCode(), texts.size())));
        data.put("logo", gamePic(backend, skill));
        JSONArray beans = skill.getJSONArray("beans") == null ? new JSONArray() : skill.getJSONArray("beans");
        String region = chosenName(backend, skill.getString("game"), beans, "1");
        data.put("region", region == null ? gameName(backend, skill) : region);
        data.put("rank", label(skill).getString("name"));
        data.put("label", String.join(" ", label(skill).getJSONArray("values").toJavaList(String.class)));
        data.put("gender", me.getIntValue("gender"));
        return data;
    }

    /** One skill as its edit page reads it (SkillsSettingBean). */
    private static JSONObject setting(BackendStub backend, JSONObject skill) {
        String game = skill.getString("game");
        JSONObject data = new JSONObject(true);
        data.put("catPrice", skill.getString("amtPrice"));
        data.put("amtPrice", skill.getString("amtPrice"));
        data.put("unit", skill.getString("unit"));
        JSONArray labels = new JSONArray();
        for (Object name : label(skill).getJSONArray("values")) {
            JSONObject label = new JSONObject(true);
            JSONObject known = labelByName(backend, game, String.valueOf(name));
            label.put("id", known == null ? null : known.getLong("id"));
            label.put("name", name);
            labels.add(label);
        }
        data.put("skill", labels);
        data.put("comments", new JSONArray());
        data.put("officials", new JSONArray());
        JSONObject voice = new JSONObject(true);
        voice.put("time", voice(skill).getIntValue("length"));
        voice.put("url", voice(skill).getString("url") == null ? "" : voice(skill).getString("url"));
        voice.put("check", skill.getIntValue("voiceCheck"));
        voice.put("text", skill.getIntValue("voiceCheck") == 1 ? "审核中" : "");
        data.put("voice", voice);
        data.put("description", skill.getString("description") == null ? "" : skill.getString("description"));
        data.put("likes", new JSONArray());
        String cover = cover(backend, skill);
        data.put("skillUrl", cover);
        JSONObject image = new JSONObject(true);
        image.put("skillUrl", cover);
        image.put("check", skill.getIntValue("imageCheck"));
        image.put("text", skill.getIntValue("imageCheck") == 1 ? "审核中" : "");
        data.put("image", image);
        JSONArray beans = new JSONArray();
        JSONArray chosen = skill.getJSONArray("beans") == null ? new JSONArray() : skill.getJSONArray("beans");
        for (JSONObject option : options(backend, game)) {
            JSONObject bean = new JSONObject(true);
            bean.put("name", option.getString("name"));
            bean.put("type", option.getString("type"));
            bean.put("id", option.getString("type"));
            JSONArray value = new JSONArray();
            for (int i = 0; i < chosen.size(); i++) {
                JSONObject pick = chosen.getJSONObject(i);
                if (!option.getString("type").equals(pick.getString("id"))) continue;
                for (String id : split(pick.getString("value"))) {
                    JSONObject entry = entry(option, id);
                    if (entry != null) value.add(entry.clone());
                }
            }
            bean.put("value", value);
            beans.add(bean);
        }
        data.put("beans", beans);
        data.put("primary", skill.getBooleanValue("primary"));
        data.put("discount", skill.getString("discount") == null ? "0" : skill.getString("discount"));
        data.put("priceAfterDiscount", skill.getString("priceAfterDiscount"));
        data.put("priceAfterDiscountText", skill.getString("priceAfterDiscountText"));
        return data;
    }

    /**
     * The chosen region, rank and positions, one entry per option of the game: a single choice for
     * much 0, one or two for much 1, each a value of that option.
     */
    private static JSONArray beans(BackendStub backend, String game, JSONArray sent) throws BackendStub.Reply {
        if (sent == null) throw fail("请选择区服信息");
        JSONArray beans = new JSONArray();
        for (JSONObject option : options(backend, game)) {
            JSONObject pick = null;
            for (int i = 0; i < sent.size(); i++) {
                if (option.getString("type").equals(sent.getJSONObject(i).getString("id"))) pick = sent.getJSONObject(i);
            }
            List<String> ids = pick == null ? new ArrayList<>() : split(pick.getString("value"));
            if (ids.isEmpty()) throw fail("还有未完善的技能信息");
            int max = option.getIntValue("much") == 0 ? 1 : 2;
            if (ids.size() > max) throw fail(max == 1 ? "请选择区服信息" : "最多选择2个标签");
            for (String id : ids) {
                if (entry(option, id) == null) throw fail("请选择区服信息");
            }
            JSONObject bean = new JSONObject(true);
            bean.put("id", option.getString("type"));
            bean.put("value", String.join(",", ids));
            beans.add(bean);
        }
        return beans;
    }

    private static String chosenName(BackendStub backend, String game, JSONArray beans, String type) {
        List<String> names = chosenNames(backend, game, beans, type).toJavaList(String.class);
        return names.isEmpty() ? null : String.join(",", names);
    }

    private static JSONArray chosenNames(BackendStub backend, String game, JSONArray beans, String type) {
        JSONArray names = new JSONArray();
        for (JSONObject option : options(backend, game)) {
            if (!type.equals(option.getString("type"))) continue;
            for (int i = 0; i < beans.size(); i++) {
                if (!type.equals(beans.getJSONObject(i).getString("id"))) continue;
                for (String id : split(beans.getJSONObject(i).getString("value"))) {
                    JSONObject entry = entry(option, id);
                    if (entry != null) names.add(entry.getString("name"));
                }
            }
        }
        return names;
    }

    private static JSONObject entry(JSONObject option, String id) {
        JSONArray values = option.getJSONArray("value");
        for (int i = 0; i < values.size(); i++) {
            if (values.getJSONObject(i).getString("id").equals(id)) return values.getJSONObject(i);
        }
        return null;
    }

    private static List<JSONObject> options(BackendStub backend, String game) {
        List<JSONObject> options = new ArrayList<>();
        for (JSONObject option : rows(backend.table("skillOptions"))) {
            if (option.getString("game").equals(game)) options.add(option);
        }
        return options;
    }

    private static JSONObject label(BackendStub backend, String game, String id) {
        for (JSONObject label : rows(backend.table("skillLabels"))) {
            if (label.getString("game").equals(game) && label.getString("id").equals(id)) return label;
        }
        return null;
    }

    private static JSONObject labelByName(BackendStub backend, String game, String name) {
        for (JSONObject label : rows(backend.table("skillLabels"))) {
            if (label.getString("game").equals(game) && label.getString("name").equals(name)) return label;
        }
        return null;
    }

    private static JSONObject label(JSONObject skill) {
        JSONObject label = skill.getJSONObject("label");
        if (label == null) {
            label = new JSONObject(true);
            skill.put("label", label);
        }
        if (label.getJSONArray("values") == null) label.put("values", new JSONArray());
        return label;
    }

    private static JSONObject voice(JSONObject skill) {
        JSONObject voice = skill.getJSONObject("voiceUrl");
        return voice == null ? new JSONObject() : voice;
    }

    /** "12,<url>" as the app sends it: seconds, then the uploaded file's address. */
    private static JSONObject voiceOf(String voiceUrl) throws BackendStub.Reply {
        int comma = voiceUrl.indexOf(',');
        JSONObject voice = new JSONObject(true);
        try {
            voice.put("length", Integer.parseInt(voiceUrl.substring(0, comma)));
        } catch (RuntimeException e) {
            throw fail("音频不能为空");
        }
        voice.put("url", voiceUrl.substring(comma + 1));
        return voice;
    }

    private static JSONObject info(JSONObject member) {
        JSONObject info = member.getJSONObject("info");
        if (info == null) {
            info = JSONObject.parseObject("{\"authc\":\"-1\",\"game\":\"-1\",\"icon\":1}");
            member.put("info", info);
        }
        return info;
    }

    static int status(JSONObject skill) {
        return skill.getInteger("status") == null ? OPEN : skill.getIntValue("status");
    }

    private static String gameName(BackendStub backend, JSONObject skill) {
        JSONObject category = BackendStub.find(backend.table("categories"), "id", skill.getString("game"));
        return category == null ? label(skill).getString("name") : category.getString("name");
    }

    private static String gamePic(BackendStub backend, JSONObject skill) {
        JSONObject category = BackendStub.find(backend.table("categories"), "id", skill.getString("game"));
        return category == null ? "" : category.getString("pic");
    }

    private static String cover(BackendStub backend, JSONObject skill) {
        return isEmpty(skill.getString("pic")) ? gamePic(backend, skill) : skill.getString("pic");
    }

    private static List<JSONObject> skillsOf(BackendStub backend, JSONObject member) {
        List<JSONObject> skills = new ArrayList<>();
        for (JSONObject skill : rows(backend.table("skills"))) {
            if (member.getString("memberId").equals(skill.getString("memberId"))) skills.add(skill);
        }
        return skills;
    }

    private static JSONObject ownSkill(BackendStub backend, BackendStub.Call call) throws BackendStub.Reply {
        return ownSkill(backend, call, call.param("id"));
    }

    private static JSONObject ownSkill(BackendStub backend, BackendStub.Call call, String id) throws BackendStub.Reply {
        JSONObject me = call.requireMember();
        JSONObject skill = BackendStub.find(backend.table("skills"), "id", id);
        if (skill == null || !me.getString("memberId").equals(skill.getString("memberId"))) throw fail("技能不存在");
        return skill;
    }

    private static String nextSkillId(BackendStub backend) {
        int max = 0;
        for (JSONObject skill : rows(backend.table("skills"))) {
            try {
                max = Math.max(max, Integer.parseInt(skill.getString("id")));
            } catch (NumberFormatException ignored) {
                // ids of other shapes don't count
            }
        }
        return String.valueOf(max + 1);
    }

    private static List<String> split(String value) {
        List<String> parts = new ArrayList<>();
        if (value == null) return parts;
        for (String part : Arrays.asList(value.split(","))) {
            if (!part.trim().isEmpty()) parts.add(part.trim());
        }
        return parts;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static BackendStub.Reply fail(String message) {
        return new BackendStub.Reply(BackendStub.FAIL, message);
    }

}
