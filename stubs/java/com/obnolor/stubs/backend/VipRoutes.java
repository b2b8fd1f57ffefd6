/*
 * Part of the backend stand-in (see BackendStub): the paths of member levels and themes
 * (dress-up). The level centre (member tag 0, noble tag 1), the theme type tabs, a type's themes
 * with the one worn, the member's own themes, and wearing / taking off one.
 * Tables (vip.json): gradeLevels (a tag's levels, reached at value), gradeAuthorities (a tag's
 * privileges), memberGrades (a member's value per tag; none is 0), themeNavigate (the type tabs),
 * themes (the catalogue: tag is the type "0" avatar frame, "1" seat frame, "2" entry effect,
 * "3" home effect; remove "0" can be claimed now; type "0" is claimed on its activity page
 * (link), any other by level), memberThemes (a member's themes, open "1" for the one worn of its
 * type).
 */
package com.obnolor.stubs.backend;

import static com.obnolor.stubs.backend.BackendStub.rows;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class VipRoutes {

    private VipRoutes() {
    }

    static void register(BackendStub backend) {
        backend.seed("vip.json");

        // The level centre of one tag: current and next level, value and the ladder.
        backend.route("get", "/api/member/grade/bc/home", call ->
                grade(backend, call.requireMember(), call.intParam("tag", 0)));

        backend.route("get", "/api/member/theme/ano/navigate", call -> backend.table("themeNavigate"));

        // A type's catalogue ("left") and the theme of that type the member wears ("right", {} if none).
        backend.route("get", "/api/member/theme/bc/list", call -> {
            JSONObject me = call.requireMember();
            String tag = call.param("tag");
            JSONArray left = new JSONArray();
            for (JSONObject theme : rows(backend.table("themes"))) {
                if (theme.getString("tag").equals(tag)) left.add(theme);
            }
            JSONObject right = new JSONObject(true);
            for (JSONObject owned : rows(owned(backend, me, tag))) {
                if ("1".equals(owned.getString("open"))) right = owned;
            }
            JSONObject data = new JSONObject(true);
            data.put("left", left);
            data.put("right", right);
            return data;
        });

        // The member's own themes of a type.
        backend.route("get", "/api/member/theme/bc/home", call -> owned(backend, call.requireMember(), call.param("tag")));

        // Wears the member's theme id (taking off the one worn of its type), or takes it off if worn.
        backend.route("put", "/api/member/theme/bc/open", call -> {
            JSONObject me = call.requireMember();
            JSONObject row = BackendStub.find(backend.table("memberThemes"), "id", call.param("id"));
            if (row == null || !me.getString("memberId").equals(row.getString("memberId"))) {
                throw new BackendStub.Reply(BackendStub.FAIL, "装扮不存在");
            }
            boolean wear = !"1".equals(row.getString("open"));
            String tag = theme(backend, row).getString("tag");
            for (JSONObject other : rows(backend.table("memberThemes"))) {
                if (other.getString("memberId").equals(row.getString("memberId"))
                        && tag.equals(theme(backend, other).getString("tag"))) {
                    other.put("open", "0");
                }
            }
            row.put("open", wear ? "1" : "0");
            return null;
        });
    }

    private static JSONObject grade(BackendStub backend, JSONObject me, int tag) {
        int value = 0;
        for (JSONObject row : rows(backend.table("memberGrades"))) {
            if (row.getString("memberId").equals(me.getString("memberId")) && row.getIntValue("tag") == tag) {
                value = row.getIntValue("value");
            }
        }
        JSONArray grades = new JSONArray();
        JSONObject current = null;
        JSONObject next = null;
        for (JSONObject level : rows(backend.table("gradeLevels"))) {
            if (level.getIntValue("tag") != tag) continue;
            boolean reached = value >= level.getIntValue("value");
            if (reached) current = level;
            else if (next == null) next = level;
            JSONObject grade = item(level);
            grade.put("isShow", reached);
            grades.add(grade);
        }
        JSONArray authority = new JSONArray();
        for (JSONObject row : rows(backend.table("gradeAuthorities"))) {
            if (row.getIntValue("tag") == tag) authority.add(item(row));
        }
        // At the top level the next one is the top itself, reached.
        JSONObject target = next != null ? next : current;
        JSONObject data = new JSONObject(true);
        data.put("id", me.getString("memberId"));
        data.put("nickname", me.getString("nickname"));
        data.put("avatar", me.getString("icon"));
        data.put("grade", current.getString("name"));
        data.put("gradeIcon", current.getString("icon"));
        data.put("next", target.getString("name"));
        data.put("value", value);
        data.put("nextValue", next != null ? next.getIntValue("value") : value);
        data.put("expire", false);
        data.put("grades", grades);
        data.put("authority", authority);
        return data;
    }

    private static JSONObject item(JSONObject row) {
        JSONObject item = new JSONObject(true);
        for (String key : new String[]{"id", "name", "desc", "froze", "icon", "text"}) item.put(key, row.get(key));
        return item;
    }

    /** The member's themes of a tag, each with its catalogue fields. */
    private static JSONArray owned(BackendStub backend, JSONObject me, String tag) {
        JSONArray list = new JSONArray();
        for (JSONObject row : rows(backend.table("memberThemes"))) {
            if (!row.getString("memberId").equals(me.getString("memberId"))) continue;
            JSONObject theme = theme(backend, row);
            if (!theme.getString("tag").equals(tag)) continue;
            JSONObject item = new JSONObject(true);
            for (String key : new String[]{"tag", "name", "method", "methodName", "image", "icon", "expire", "link", "messageBox"}) {
                item.put(key, theme.getString(key));
            }
            item.put("id", row.getString("id"));
            item.put("memberId", row.getString("memberId"));
            item.put("open", row.getString("open"));
            item.put("state", row.getString("state"));
            item.put("expired", row.getString("expired"));
            item.put("subtype", theme.getString("type"));
            list.add(item);
        }
        return list;
    }

    private static JSONObject theme(BackendStub backend, JSONObject memberTheme) {
        return BackendStub.find(backend.table("themes"), "id", memberTheme.getString("themeId"));
    }

}
