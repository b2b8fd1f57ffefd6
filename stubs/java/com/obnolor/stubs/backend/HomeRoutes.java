/*
 * Part of the backend stand-in (see BackendStub): the paths of the home screen's tabs. The index
 * (banners, voice-zone anchors, the room queue, the category menu), the game categories, the four
 * partner lists (recommend, strength, newcomer, follow), the quick-order check, and the "me" tab's
 * profile, partner panel, real-name and face checks.
 * Tables: members, categories, skills (a partner's service in a game; game "0" is the voice zone),
 * collects (memberId follows targetId), browses (memberId viewed targetId), banners, rooms,
 * quickOrders (an open quick order of memberId).
 */
package com.obnolor.stubs.backend;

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
            for (JSONObject collect : rows(backend.table("collects"))) {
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
            for (JSONObject skill : rows(backend.table("skills"))) {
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
    }

    private static JSONObject index(BackendStub backend) {
        JSONObject data = new JSONObject(true);
        data.put("banners", backend.table("banners"));

        // Anchors: the partners with a voice-zone skill.
        JSONArray broadcasters = new JSONArray();
        Set<String> seen = new HashSet<>();
        for (JSONObject skill : rows(backend.table("skills"))) {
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
        for (JSONObject room : rows(backend.table("rooms"))) {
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
        List<JSONObject> categories = rows(backend.table("categories"));
        categories.sort(Comparator.comparing((JSONObject c) -> c.getIntValue("sort")));
        return categories;
    }

    /** The skills that pass the test and the call's gender and game filters, as list rows, in order. */
    private static List<JSONObject> rows(BackendStub backend, BackendStub.Call call,
                                         Predicate<JSONObject> test, Comparator<JSONObject> order) {
        String gender = call.param("gender");
        String game = call.param("game");
        List<JSONObject> skills = new ArrayList<>();
        for (JSONObject skill : rows(backend.table("skills"))) {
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

    /** A page in the shape the home lists read: records, current, pages, total, size. */
    private static JSONObject records(List<JSONObject> rows, BackendStub.Call call) {
        JSONObject page = BackendStub.page(rows, call);
        JSONObject data = new JSONObject(true);
        data.put("records", page.get("list"));
        data.put("current", page.get("pageNum"));
        data.put("size", page.get("pageSize"));
        data.put("pageSize", page.get("pageSize"));
        data.put("pages", page.get("pages"));
        data.put("total", page.get("total"));
        return data;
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
        for (JSONObject row : rows(table)) {
            if (value.equals(row.getString(key))) count++;
        }
        return count;
    }

    private static List<JSONObject> rows(JSONArray table) {
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < table.size(); i++) rows.add(table.getJSONObject(i));
        return rows;
    }
}
