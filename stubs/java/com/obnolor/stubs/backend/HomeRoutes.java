/*
 * Part of the backend stand-in (see BackendStub): the paths of the home screen's tabs. The index
 * (banners, voice-zone anchors, the room queue, the category menu), the game categories, the four
 * partner lists (recommend, strength, newcomer, follow), the quick-order check, and the "me" tab's
 * profile, partner panel, real-name and face checks.
 * Tables: members, categories, skills (a partner's service in a game; game "0" is the voice zone),
 * collects (memberId follows targetId), browses (memberId viewed targetId), banners, rooms,
 * quickOrders (an open quick order of memberId).
 * Also a game's partner list (price sort, gender and label filters) and cover, search, a skill's
 * detail extras, score and reviews, and the notice lists. Tables (home.json): gameLabels (a game's
 * filter groups), officialNotices; rows added to comments (a review may name its serviceId instead
 * of an order) and messages (subType 7: a note about the member's trend orderId).
 */
package com.obnolor.stubs.backend;

import static com.obnolor.stubs.backend.BackendStub.records;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

final class HomeRoutes {

    /** A partner with at least this many orders taken counts for the strength list, fewer for newcomers. */
    static final int STRENGTH_ORDERS = 50;
    /** The voice zone's game id (IndexNewDelegate's "声控专区" opens /home/game/list with id 0). */
    static final String VOICE_GAME = "0";
    /** Categories shown in the home menu (four a row, two rows). */
    static final int MENU_SIZE = 8;

    private HomeRoutes() {
    }

    static void register(BackendStub backend) {
        backend.route("get", "/api/v2/home/ano/index", call -> index(backend));

        // All game categories, in their order.
        backend.route("get", "/api/home/ano/listClass", call -> categories(backend));

        // The partner lists, paged as {records, current, pages, total, size}.
        backend.route("get", "/api/v2/home/recommend/list", call ->
                records(rows(backend, call, skill -> true,
                        Comparator.comparing((JSONObject s) -> -s.getIntValue("receiveCount"))), call));
        backend.route("get", "/api/v2/home/strength/list", call ->
                records(rows(backend, call, skill -> skill.getIntValue("receiveCount") >= STRENGTH_ORDERS,
                        Comparator.comparing((JSONObject s) -> -s.getDoubleValue("score"))), call));
        backend.route("get", "/api/v2/home/newcomer/list", call ->
                records(rows(backend, call, skill -> skill.getIntValue("receiveCount") < STRENGTH_ORDERS,
                        Comparator.comparing((JSONObject s) -> s.getString("id")).reversed()), call));
        // The app only asks for it with a token: the partners the member follows.
        backend.route("get", "/api/v2/home/follow/list", call -> {
            JSONObject me = call.requireMember();
            Set<String> followed = new HashSet<>();
            for (JSONObject collect : BackendStub.rows(backend.table("collects"))) {
                if (me.getString("memberId").equals(collect.getString("memberId"))) {
                    followed.add(collect.getString("targetId"));
                }
            }
            return records(rows(backend, call, skill -> followed.contains(skill.getString("memberId")),
                    Comparator.comparing((JSONObject s) -> -s.getIntValue("receiveCount"))), call);
        });

        // Whether the member has a quick order open.
        backend.route("get", "/api/quick/c/scan", call -> {
            String memberId = call.member.getString("memberId");
            JSONObject data = new JSONObject();
            data.put("isExist", BackendStub.find(backend.table("quickOrders"), "memberId", memberId) != null);
            return data;
        });

        backend.route("get", "/api/member/bc/userInfo", call -> userInfo(backend, call.member));

        // The partner panel: the games of the member's skills and the income.
        backend.route("get", "/api/member/bc/setting", call -> {
            String memberId = call.member.getString("memberId");
            JSONArray classes = new JSONArray();
            for (JSONObject skill : BackendStub.rows(backend.table("skills"))) {
                if (!memberId.equals(skill.getString("memberId"))) continue;
                if (skill.getInteger("status") != null && skill.getIntValue("status") != 1) continue;
                JSONObject category = BackendStub.find(backend.table("categories"), "id", skill.getString("game"));
                JSONObject item = new JSONObject(true);
                item.put("id", skill.getString("game"));
                item.put("name", category == null ? skill.getJSONObject("label").getString("name") : category.getString("name"));
                item.put("pic", category == null ? null : category.getString("pic"));
                classes.add(item);
            }
            JSONObject data = new JSONObject(true);
            data.put("classes", classes);
            data.put("income", call.member.getString("income") == null ? "0.00" : call.member.getString("income"));
            return data;
        });

        // Real-name state: -1 none, 0 under review, 1 passed.
        backend.route("get", "/api/member/bc/authced", call -> {
            int state = call.member.getInteger("authState") == null ? -1 : call.member.getIntValue("authState");
            JSONObject data = new JSONObject(true);
            data.put("authc", state == 1);
            data.put("state", state);
            // The verified name and ID card (the pay-later page shows them masked).
            JSONObject authc = BackendStub.find(backend.table("authcs"), "memberId", call.member.getString("memberId"));
            if (state == 1 && authc != null) {
                data.put("name", authc.getString("name"));
                data.put("idCard", authc.getString("cardId"));
            }
            return data;
        });

        // Whether the member passed face recognition (the data is the boolean itself).
        backend.route("get", "/api/v2/check/findFaceStatus", call -> call.requireMember().getBooleanValue("face"));

        registerGames(backend);
        registerSkillReviews(backend);
        registerNotices(backend);
    }

    // ---- a game's partners, search

    /** The price sorts of a game's partner list ("smart"): 0 most orders first, 1 cheapest, 2 dearest. */
    static final int SORT_PRICE_ASC = 1;
    static final int SORT_PRICE_DESC = 2;

    private static void registerGames(BackendStub backend) {
        backend.seed("home.json");

        // The partners of one game, paged, with gender, price sort and the chosen filter labels
        // (match: {id: group, name: label id}; a skill passes with every chosen label as its rank
        // or one of its values).
        backend.route("post", "/api/v2/home/ano/game", call -> {
            String game = call.param("id");
            List<String> wanted = new ArrayList<>();
            JSONArray match = call.params.getJSONArray("match");
            for (int i = 0; match != null && i < match.size(); i++) {
                JSONObject label = labelById(backend, game, match.getJSONObject(i).getString("name"));
                if (label != null) wanted.add(label.getString("name"));
            }
            int sort = call.intParam("smart", 0);
            Comparator<JSONObject> order = sort == SORT_PRICE_ASC || sort == SORT_PRICE_DESC
                    ? Comparator.comparing(OrderRoutes::unitPrice)
                    : Comparator.comparing((JSONObject s) -> -s.getIntValue("receiveCount"));
            if (sort == SORT_PRICE_DESC) order = order.reversed();
            JSONObject filter = new JSONObject();
            filter.put("gender", call.param("gender"));
            filter.put("game", game == null ? "" : game);
            BackendStub.Call filtered = new BackendStub.Call(call.method, call.path, filter, call.member);
            return records(rows(backend, filtered, skill -> {
                JSONObject label = skill.getJSONObject("label");
                for (String name : wanted) {
                    if (label == null || !(name.equals(label.getString("name"))
                            || (label.getJSONArray("values") != null && label.getJSONArray("values").contains(name)))) return false;
                }
                return true;
            }, order), call);
        });

        // A game's cover (the category's picture). The app asks for it without a token.
        backend.routeTokenless("get", "/api/v2/home/b/logo", call -> {
            JSONObject category = BackendStub.find(backend.table("categories"), "id", call.param("id"));
            JSONObject data = new JSONObject(true);
            data.put("logo", category == null ? null : category.getString("pic"));
            return data;
        });

        // A game's filter groups and their labels.
        backend.route("get", "/api/v2/label/ano/match", call -> {
            JSONArray groups = new JSONArray();
            for (JSONObject group : BackendStub.rows(backend.table("gameLabels"))) {
                if (!group.getString("game").equals(call.param("id"))) continue;
                JSONObject item = new JSONObject(true);
                item.put("id", group.getIntValue("id"));
                item.put("name", group.getString("name"));
                item.put("beans", group.getJSONArray("beans"));
                groups.add(item);
            }
            return groups;
        });

        // Search: members whose nickname holds the keyword or whose id it is, and games whose name
        // holds it. A blank keyword finds nothing.
        backend.route("get", "/api/v2/member/ano/match", call -> {
            String keyword = call.param("name") == null ? "" : call.param("name").trim();
            JSONArray users = new JSONArray();
            JSONArray services = new JSONArray();
            if (!keyword.isEmpty()) {
                for (JSONObject member : BackendStub.rows(backend.table("members"))) {
                    String nickname = member.getString("nickname");
                    if ((nickname == null || !nickname.contains(keyword)) && !keyword.equals(member.getString("memberId"))) continue;
                    JSONObject user = new JSONObject(true);
                    user.put("id", member.getString("memberId"));
                    user.put("gender", member.getIntValue("gender"));
                    user.put("nickname", member.getString("nickname"));
                    user.put("icon", member.getString("icon"));
                    user.put("personalizedSignature", member.getString("personalizedSignature"));
                    user.put("activeTime", member.getString("activeTime"));
                    users.add(user);
                }
                for (JSONObject category : categories(backend)) {
                    if (!category.getString("name").contains(keyword)) continue;
                    JSONObject service = new JSONObject(true);
                    service.put("gameId", category.getString("id"));
                    service.put("name", category.getString("name"));
                    service.put("pic", category.getString("pic"));
                    services.add(service);
                }
            }
            JSONObject data = new JSONObject(true);
            data.put("user", users);
            data.put("service", services);
            return data;
        });
    }

    private static JSONObject labelById(BackendStub backend, String game, String labelId) {
        for (JSONObject group : BackendStub.rows(backend.table("gameLabels"))) {
            if (!group.getString("game").equals(game)) continue;
            JSONObject label = BackendStub.find(group.getJSONArray("beans"), "id", labelId);
            if (label != null) return label;
        }
        return null;
    }

    // ---- a skill's detail and reviews

    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    /**
     * What the skill detail page reads besides the service (OrderRoutes answers /api/home/ano/detail):
     * whether the caller follows the partner, the voice sample, the skill's values, cover and hours.
     */
    static JSONObject skillDetail(BackendStub backend, BackendStub.Call call, JSONObject detail) {
        JSONObject skill = BackendStub.find(backend.table("skills"), "id", detail.getString("serviceId"));
        JSONObject partner = BackendStub.find(backend.table("members"), "memberId", detail.getString("memberId"));
        boolean collect = call.member != null && follows(backend, call.member.getString("memberId"), detail.getString("memberId"));
        detail.putIfAbsent("collect", collect);
        JSONObject voice = skill.getJSONObject("voiceUrl");
        JSONObject audio = new JSONObject(true);
        audio.put("time", voice == null ? 0 : voice.getIntValue("length"));
        audio.put("url", voice == null || voice.getString("url") == null ? "" : voice.getString("url"));
        detail.putIfAbsent("audio", audio);
        JSONObject label = skill.getJSONObject("label");
        detail.putIfAbsent("values", label == null ? new JSONArray() : label.getJSONArray("values"));
        detail.putIfAbsent("skillUrl", skill.getString("pic"));
        String period = partner.getString("receivePeriod");
        List<String> days = new ArrayList<>();
        if (period != null) for (String day : period.split(",")) days.add(WEEK[Integer.parseInt(day.trim()) - 1]);
        detail.putIfAbsent("period", period == null || days.size() == WEEK.length ? "每天" : String.join("、", days));
        String start = partner.getString("receiveStart") == null ? "00:00" : partner.getString("receiveStart");
        String end = partner.getString("receiveEnd") == null ? "24:00" : partner.getString("receiveEnd");
        detail.putIfAbsent("receiveTime", start + " - " + end);
        return detail;
    }

    private static boolean follows(BackendStub backend, String memberId, String targetId) {
        for (JSONObject collect : BackendStub.rows(backend.table("collects"))) {
            if (memberId.equals(collect.getString("memberId")) && targetId.equals(collect.getString("targetId"))) return true;
        }
        return false;
    }

    /** A service's reviews: members' evaluations of its orders (comments), newest first. */
    private static List<JSONObject> reviews(BackendStub backend, String serviceId) {
        List<JSONObject> reviews = new ArrayList<>();
        for (JSONObject comment : BackendStub.rows(backend.table("comments"))) {
            String service = comment.getString("serviceId");
            if (service == null) {
                JSONObject order = BackendStub.find(backend.table("orders"), "orderId", comment.getString("orderId"));
                service = order == null ? null : order.getString("serviceId");
            }
            if (serviceId != null && serviceId.equals(service)) reviews.add(comment);
        }
        reviews.sort(Comparator.comparing((JSONObject c) -> String.valueOf(c.getString("commentTime"))).reversed());
        return reviews;
    }

    private static void registerSkillReviews(BackendStub backend) {
        // How many reviewed the service and their average score (0 without reviews).
        backend.route("get", "/api/comment/ano/total", call -> {
            List<JSONObject> reviews = reviews(backend, call.param("serviceId"));
            double sum = 0;
            for (JSONObject review : reviews) sum += review.getIntValue("commentInt");
            JSONObject data = new JSONObject(true);
            data.put("totalPerson", reviews.size());
            data.put("totalScore", reviews.isEmpty() ? 0 : Math.round(sum / reviews.size() * 10) / 10.0);
            return data;
        });

        // The reviews, paged; an anonymous one (ano 1) shows no name.
        backend.route("get", "/api/comment/ano/lists", call -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject review : reviews(backend, call.param("serviceId"))) {
                JSONObject writer = BackendStub.find(backend.table("members"), "memberId", review.getString("memberId"));
                boolean anonymous = review.getIntValue("ano") == 1 || writer == null;
                JSONObject row = new JSONObject(true);
                row.put("nickName", anonymous ? "匿名用户" : writer.getString("nickname"));
                row.put("icon", anonymous ? null : writer.getString("icon"));
                row.put("content", review.getString("content"));
                row.put("score", review.getString("commentInt"));
                row.put("pics", review.getString("pics"));
                row.put("commentDate", review.getString("commentTime"));
                rows.add(row);
            }
            return records(rows, call);
        });
    }

    // ---- notices

    /** A message's subType for a note about one of the member's trends (orderId is the trend). */
    static final int TREND_NOTE = 7;
    /** The message type of an order a partner received (MsgType.REC_MSG). */
    static final int RECEIVED_ORDER = 1;

    private static void registerNotices(BackendStub backend) {
        // The member's messages of one type, newest first, paged.
        backend.route("get", "/api/v2/message/bc/find", call -> {
            JSONObject me = call.requireMember();
            int type = call.intParam("type", 0);
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject message : BackendStub.rows(backend.table("messages"))) {
                if (me.getString("memberId").equals(message.getString("memberId")) && message.getIntValue("type") == type) {
                    rows.add(notice(backend, me, message));
                }
            }
            rows.sort(Comparator.comparing((JSONObject m) -> m.getString("sendTime")).reversed());
            return records(rows, call);
        });

        // The official notices, newest first, in pages.
        backend.route("get", "/api/v2/message/bc/findOfficial", call -> {
            List<JSONObject> rows = BackendStub.rows(backend.table("officialNotices"));
            rows.sort(Comparator.comparing((JSONObject m) -> m.getString("sendTime")).reversed());
            return records(rows, call);
        });
    }

    /**
     * A message as the notice lists read it: with its order's state (rec: a paid order the member
     * received and may still accept) or, for a trend note, the trend's kind (tag).
     */
    private static JSONObject notice(BackendStub backend, JSONObject me, JSONObject message) {
        JSONObject row = new JSONObject(true);
        row.putAll(message);
        JSONObject order = BackendStub.find(backend.table("orders"), "orderId", message.getString("orderId"));
        row.put("rec", order != null && message.getIntValue("type") == RECEIVED_ORDER
                && me.getString("memberId").equals(order.getString("partnerId"))
                && order.getIntValue("status") == OrderRoutes.PAID);
        row.put("orderType", order == null ? message.getIntValue("orderType") : order.getIntValue("orderType"));
        if (order != null) {
            JSONObject skill = BackendStub.find(backend.table("skills"), "id", order.getString("serviceId"));
            JSONObject category = skill == null ? null : BackendStub.find(backend.table("categories"), "id", skill.getString("game"));
            String other = me.getString("memberId").equals(order.getString("partnerId")) ? order.getString("memberId") : order.getString("partnerId");
            JSONObject member = BackendStub.find(backend.table("members"), "memberId", other);
            row.put("gameName", category == null ? null : category.getString("name"));
            row.put("icon", member == null ? null : member.getString("icon"));
            row.put("serviceTimeStr", order.getString("serviceTime"));
            row.put("numStr", "x" + order.getIntValue("orderNum"));
            row.put("statusOStr", OrderRoutes.TEXTS.get(order.getIntValue("status")));
        }
        if (message.getIntValue("subType") == TREND_NOTE) {
            JSONObject trend = BackendStub.find(backend.table("trends"), "trendId", message.getString("orderId"));
            row.put("tag", trend == null ? 0 : trend.getIntValue("type"));
        }
        return row;
    }

    private static JSONObject index(BackendStub backend) {
        JSONObject data = new JSONObject(true);
        data.put("banners", backend.table("banners"));

        // Anchors: the partners with a voice-zone skill.
        JSONArray broadcasters = new JSONArray();
        Set<String> seen = new HashSet<>();
        for (JSONObject skill : BackendStub.rows(backend.table("skills"))) {
            if (!VOICE_GAME.equals(skill.getString("game")) || !seen.add(skill.getString("memberId"))) continue;
            JSONObject member = BackendStub.find(backend.table("members"), "memberId", skill.getString("memberId"));
            if (member == null) continue;
            JSONObject anchor = new JSONObject(true);
            anchor.put("id", member.getString("memberId"));
            anchor.put("nickname", member.getString("nickname"));
            anchor.put("icon", member.getString("icon"));
            anchor.put("gender", member.getString("gender"));
            broadcasters.add(anchor);
        }
        data.put("broadcasters", broadcasters);

        // The room queue: everyone online in the rooms, and the busiest room's cover.
        int count = 0;
        JSONObject busiest = null;
        for (JSONObject room : BackendStub.rows(backend.table("rooms"))) {
            count += room.getIntValue("online");
            if (busiest == null || room.getIntValue("online") > busiest.getIntValue("online")) busiest = room;
        }
        JSONObject convoy = new JSONObject(true);
        convoy.put("count", count);
        convoy.put("url", busiest == null ? null : busiest.getString("cover"));
        data.put("convoy", convoy);

        List<JSONObject> games = categories(backend);
        data.put("games", games.subList(0, Math.min(MENU_SIZE, games.size())));
        return data;
    }

    private static List<JSONObject> categories(BackendStub backend) {
        List<JSONObject> categories = BackendStub.rows(backend.table("categories"));
        categories.sort(Comparator.comparing((JSONObject c) -> c.getIntValue("sort")));
        return categories;
    }

    /** The skills that pass the test and the call's gender and game filters, as list rows, in order. */
    private static List<JSONObject> rows(BackendStub backend, BackendStub.Call call,
                                         Predicate<JSONObject> test, Comparator<JSONObject> order) {
        String gender = call.param("gender");
        String game = call.param("game");
        List<JSONObject> skills = new ArrayList<>();
        for (JSONObject skill : BackendStub.rows(backend.table("skills"))) {
            JSONObject member = BackendStub.find(backend.table("members"), "memberId", skill.getString("memberId"));
            if (member == null || !test.test(skill)) continue;
            // Only skills taking orders are listed (a skill without a status, as first seeded, is).
            if (skill.getInteger("status") != null && skill.getIntValue("status") != 1) continue;
            if (gender != null && !gender.isEmpty() && !"0".equals(gender)
                    && !gender.equals(member.getString("gender"))) continue;
            if (game != null && !game.isEmpty() && !game.equals(skill.getString("game"))) continue;
            skills.add(skill);
        }
        skills.sort(order);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject skill : skills) {
            JSONObject member = BackendStub.find(backend.table("members"), "memberId", skill.getString("memberId"));
            JSONObject row = new JSONObject(true);
            row.putAll(skill);
            row.put("serviceId", skill.getString("id"));
            row.put("nickname", member.getString("nickname"));
            row.put("icon", member.getString("icon"));
            row.put("gender", member.getInteger("gender"));
            rows.add(row);
        }
        return rows;
    }

    /** The member's profile as the "me" tab reads it, with the counts from the follow and visit tables. */
    private static JSONObject userInfo(BackendStub backend, JSONObject member) {
        JSONObject data = new JSONObject(true);
        data.putAll(member);
        data.remove("token");
        // What a new member's record lacks, the server's defaults: a customer with no partner
        // application and an approved avatar.
        data.putIfAbsent("id", member.getString("memberId"));
        data.putIfAbsent("no", member.getString("memberId"));
        data.putIfAbsent("role", "1");
        data.putIfAbsent("admin", false);
        data.putIfAbsent("subscript", 0);
        data.putIfAbsent("info", JSONObject.parseObject("{\"authc\":\"-1\",\"game\":\"-1\",\"icon\":1}"));
        data.putIfAbsent("view", new JSONObject());
        String memberId = member.getString("memberId");
        data.put("collectNum", count(backend.table("collects"), "memberId", memberId));
        data.put("fansNum", count(backend.table("collects"), "targetId", memberId));
        data.put("browseHeNum", count(backend.table("browses"), "memberId", memberId));
        data.put("browseMeNum", count(backend.table("browses"), "targetId", memberId));
        return data;
    }

    private static int count(JSONArray table, String key, String value) {
        int count = 0;
        for (JSONObject row : BackendStub.rows(table)) {
            if (value.equals(row.getString(key))) count++;
        }
        return count;
    }

}
