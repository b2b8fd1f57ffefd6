/*
 * Part of the backend stand-in (see BackendStub): the paths of the feed ("found"). Trend lists
 * (followed, hot, near), a trend with the ones after it, praise, follow, comments and replies
 * (write, list, remove), removing a trend, the partner's skills to link, publishing, a member's
 * own trends.
 * Tables (found.json): trends (a post: type 0 text, 1 pictures in pics, 2 video; serviceId a linked
 * skill), trendPraises (memberId praised trendId), trendComments, trendReplies (answerMemberId
 * answers commentMemberId under commentId). Shared: members, skills, categories, collects.
 */
package com.obnolor.stubs.backend;

import static com.obnolor.stubs.backend.BackendStub.rows;
import static com.obnolor.stubs.backend.BackendStub.records;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

final class FoundRoutes {

    /** The longest comment or reply the server takes. */
    static final int COMMENT_MAX = 50;
    /** The longest trend text and the most pictures. */
    static final int CONTENT_MAX = 100;
    static final int PICS_MAX = 9;

    private FoundRoutes() {
    }

    static void register(BackendStub backend) {
        backend.seed("found.json");

        // name 0: trends of the members followed; 1: hot (most praised first); 2: near (lat, longitude).
        backend.route("get", "/api/trend/ano/list", call -> {
            int name = call.intParam("name", 1);
            JSONObject me = call.member;
            List<JSONObject> rows;
            if (name == 0) {
                if (me == null) return records(new ArrayList<>(), call);
                rows = trends(backend, t -> follows(backend, me.getString("memberId"), t.getString("memberId")));
                rows.sort(newestFirst());
            } else if (name == 2) {
                double lat = number(call.param("lat")), lng = number(call.param("longitude"));
                rows = trends(backend, t -> t.getDoubleValue("lat") != 0 || t.getDoubleValue("lng") != 0);
                rows.sort(Comparator.comparingDouble(t -> km(lat, lng, t)));
            } else {
                rows = trends(backend, t -> true);
                rows.sort(Comparator.comparing((JSONObject t) -> -praises(backend, t)).thenComparing(newestFirst()));
            }
            return records(views(backend, rows, call), call);
        });

        // A trend followed by the others of its kind (videos after a video, posts after a post);
        // tag 3 keeps to the author's own.
        backend.route("get", "/api/trend/ano/content", call -> {
            JSONObject trend = BackendStub.find(backend.table("trends"), "trendId", call.param("id"));
            if (trend == null) throw new BackendStub.Reply(BackendStub.FAIL, "动态不存在或已删除");
            boolean video = trend.getIntValue("type") == 2;
            boolean own = call.intParam("tag", 1) == 3;
            List<JSONObject> rows = trends(backend, t -> t != trend && (t.getIntValue("type") == 2) == video
                    && (!own || t.getString("memberId").equals(trend.getString("memberId"))));
            rows.sort(newestFirst());
            rows.add(0, trend);
            return records(views(backend, rows, call), call);
        });

        // Praise or take it back: count after, isPraise as it was before.
        backend.route("post", "/api/trend/praise/done", call -> {
            JSONObject me = call.requireMember();
            JSONObject trend = trend(backend, call.param("id"));
            JSONArray praises = backend.table("trendPraises");
            JSONObject mine = praise(backend, trend.getString("trendId"), me.getString("memberId"));
            if (mine != null) {
                praises.remove(mine);
            } else {
                JSONObject row = new JSONObject(true);
                row.put("trendId", trend.getString("trendId"));
                row.put("memberId", me.getString("memberId"));
                praises.add(row);
            }
            JSONObject data = new JSONObject(true);
            data.put("count", String.valueOf(praises(backend, trend)));
            data.put("isPraise", mine != null);
            return data;
        });

        // Follow or unfollow a member (collects); not oneself.
        backend.route("post", "/api/collect/bc/done", call -> {
            JSONObject me = call.requireMember();
            String target = call.param("id");
            if (target == null || BackendStub.find(backend.table("members"), "memberId", target) == null) {
                throw new BackendStub.Reply(BackendStub.FAIL, "用户不存在");
            }
            if (target.equals(me.getString("memberId"))) throw new BackendStub.Reply(BackendStub.FAIL, "不能关注自己");
            JSONArray collects = backend.table("collects");
            for (JSONObject row : rows(collects)) {
                if (me.getString("memberId").equals(row.getString("memberId")) && target.equals(row.getString("targetId"))) {
                    collects.remove(row);
                    // An object, as the voice room's cards parse the answer's data as one.
                    return new JSONObject(java.util.Collections.<String, Object>singletonMap("collect", false));
                }
            }
            JSONObject row = new JSONObject(true);
            row.put("memberId", me.getString("memberId"));
            row.put("targetId", target);
            collects.add(row);
            return new JSONObject(java.util.Collections.<String, Object>singletonMap("collect", true));
        });

        backend.route("get", "/api/trend/comment/ano/list", call -> {
            String trendId = call.param("trendId");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject comment : rows(backend.table("trendComments"))) {
                if (comment.getString("trendId").equals(trendId)) rows.add(commentView(backend, comment));
            }
            return records(rows, call);
        });

        backend.route("post", "/api/trend/comment/bc/write", call -> {
            JSONObject me = call.requireMember();
            JSONObject trend = trend(backend, call.param("trendsId"));
            String content = checkedComment(call.param("content"));
            JSONObject comment = new JSONObject(true);
            comment.put("commentId", nextId(backend.table("trendComments"), "commentId", 8001));
            comment.put("trendId", trend.getLongValue("trendId"));
            comment.put("commentMemberId", me.getLongValue("memberId"));
            comment.put("content", content);
            comment.put("commentTime", now());
            backend.table("trendComments").add(comment);
            return commentView(backend, comment);
        });

        // A reply to a comment, or to a reply under it: memberId is the one answered.
        backend.route("post", "/api/trend/reply/bc/write", call -> {
            JSONObject me = call.requireMember();
            JSONObject comment = BackendStub.find(backend.table("trendComments"), "commentId", call.param("commentId"));
            if (comment == null) throw new BackendStub.Reply(BackendStub.FAIL, "评论不存在或已删除");
            String content = checkedComment(call.param("content"));
            JSONObject reply = new JSONObject(true);
            reply.put("id", nextId(backend.table("trendReplies"), "id", 9001));
            reply.put("commentId", comment.getLongValue("commentId"));
            reply.put("trendId", comment.getLongValue("trendId"));
            reply.put("answerMemberId", me.getLongValue("memberId"));
            String answered = call.param("memberId");
            reply.put("commentMemberId", answered == null ? comment.getLongValue("commentMemberId") : Long.parseLong(answered));
            reply.put("content", content);
            reply.put("createTime", now());
            backend.table("trendReplies").add(reply);
            return replyView(backend, reply);
        });

        // The writer removes a comment (and its replies) ...
        backend.route("delete", "/api/trend/comment/bc/remove", call -> {
            JSONObject me = call.requireMember();
            JSONObject comment = BackendStub.find(backend.table("trendComments"), "commentId", call.param("id"));
            if (comment == null) throw new BackendStub.Reply(BackendStub.FAIL, "评论不存在或已删除");
            if (!me.getString("memberId").equals(comment.getString("commentMemberId"))) {
                throw new BackendStub.Reply(BackendStub.FAIL, "只能删除自己的评论");
            }
            backend.table("trendComments").remove(comment);
            backend.table("trendReplies").removeIf(r -> ((JSONObject) r).getString("commentId").equals(comment.getString("commentId")));
            return true;
        });

        // ... or a reply; the comment is answered back without it.
        backend.route("delete", "/api/trend/reply/bc/remove", call -> {
            JSONObject me = call.requireMember();
            JSONObject reply = BackendStub.find(backend.table("trendReplies"), "id", call.param("id"));
            if (reply == null) throw new BackendStub.Reply(BackendStub.FAIL, "回复不存在或已删除");
            if (!me.getString("memberId").equals(reply.getString("answerMemberId"))) {
                throw new BackendStub.Reply(BackendStub.FAIL, "只能删除自己的回复");
            }
            backend.table("trendReplies").remove(reply);
            return commentView(backend, BackendStub.find(backend.table("trendComments"), "commentId", reply.getString("commentId")));
        });

        // The author removes a trend, with its praises, comments and replies.
        backend.route("delete", "/api/trend/bc/remove", call -> {
            JSONObject me = call.requireMember();
            JSONObject trend = trend(backend, call.param("id"));
            if (!me.getString("memberId").equals(trend.getString("memberId"))) {
                throw new BackendStub.Reply(BackendStub.FAIL, "只能删除自己的动态");
            }
            String id = trend.getString("trendId");
            backend.table("trends").remove(trend);
            backend.table("trendPraises").removeIf(r -> id.equals(((JSONObject) r).getString("trendId")));
            backend.table("trendComments").removeIf(r -> id.equals(((JSONObject) r).getString("trendId")));
            backend.table("trendReplies").removeIf(r -> id.equals(((JSONObject) r).getString("trendId")));
            return true;
        });

        // The skills a post may link: the member's own services, by game name.
        backend.route("get", "/api/trend/b/select", call -> {
            JSONObject me = call.requireMember();
            JSONArray list = new JSONArray();
            for (JSONObject skill : rows(backend.table("skills"))) {
                if (!me.getString("memberId").equals(skill.getString("memberId"))) continue;
                JSONObject item = new JSONObject(true);
                item.put("id", skill.getString("id"));
                item.put("name", gameName(backend, skill));
                list.add(item);
            }
            return list;
        });

        backend.route("post", "/api/trend/bc/publish", call -> {
            JSONObject me = call.requireMember();
            String content = call.param("content") == null ? "" : call.param("content");
            String pics = call.param("pics") == null ? "" : call.param("pics").trim();
            int type = call.intParam("type", 0);
            List<String> urls = pics.isEmpty() ? new ArrayList<>() : Arrays.asList(pics.split(","));
            if (content.trim().isEmpty() && urls.isEmpty()) throw new BackendStub.Reply(BackendStub.FAIL, "内容不能为空");
            if (content.length() > CONTENT_MAX) throw new BackendStub.Reply(BackendStub.FAIL, "字数不能超过100字");
            if (type == 2 && urls.size() != 1) throw new BackendStub.Reply(BackendStub.FAIL, "只能上传一个视频");
            if (urls.size() > PICS_MAX) throw new BackendStub.Reply(BackendStub.FAIL, "一次性最多只能上传九张图片");
            String serviceId = call.param("serviceId");
            if (serviceId != null) {
                JSONObject skill = BackendStub.find(backend.table("skills"), "id", serviceId);
                if (skill == null || !me.getString("memberId").equals(skill.getString("memberId"))) {
                    throw new BackendStub.Reply(BackendStub.FAIL, "技能不存在");
                }
            }
            JSONObject trend = new JSONObject(true);
            trend.put("trendId", String.valueOf(nextId(backend.table("trends"), "trendId", 7001)));
            trend.put("memberId", me.getString("memberId"));
            trend.put("type", type);
            trend.put("content", content);
            trend.put("pics", type == 2 ? "" : pics);
            trend.put("video", type == 2 ? urls.get(0) : "");
            trend.put("imageCover", "");
            trend.put("imageGif", "");
            trend.put("serviceId", serviceId);
            trend.put("lat", number(call.param("lat")));
            trend.put("lng", number(call.param("lng")));
            trend.put("province", text(call.param("province")));
            trend.put("city", text(call.param("city")));
            trend.put("region", text(call.param("region")));
            trend.put("address", text(call.param("address")));
            trend.put("createTime", System.currentTimeMillis());
            backend.table("trends").add(trend);
            return trend.getString("trendId");
        });

        // A member's own trends (MyDynamic), newest first.
        backend.route("get", "/api/trend/bc/home/list", call -> {
            String memberId = call.param("id") == null ? call.requireMember().getString("memberId") : call.param("id");
            List<JSONObject> rows = trends(backend, t -> memberId.equals(t.getString("memberId")));
            rows.sort(newestFirst());
            return records(views(backend, rows, call), call);
        });
    }

    // region store

    private static List<JSONObject> trends(BackendStub backend, Predicate<JSONObject> which) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject trend : rows(backend.table("trends"))) if (which.test(trend)) rows.add(trend);
        return rows;
    }

    private static JSONObject trend(BackendStub backend, String id) throws BackendStub.Reply {
        JSONObject trend = BackendStub.find(backend.table("trends"), "trendId", id);
        if (trend == null) throw new BackendStub.Reply(BackendStub.FAIL, "动态不存在或已删除");
        return trend;
    }

    private static Comparator<JSONObject> newestFirst() {
        return Comparator.comparing((JSONObject t) -> -t.getLongValue("createTime"));
    }

    private static boolean follows(BackendStub backend, String memberId, String targetId) {
        for (JSONObject row : rows(backend.table("collects"))) {
            if (memberId.equals(row.getString("memberId")) && targetId.equals(row.getString("targetId"))) return true;
        }
        return false;
    }

    private static int praises(BackendStub backend, JSONObject trend) {
        int count = 0;
        for (JSONObject row : rows(backend.table("trendPraises"))) {
            if (trend.getString("trendId").equals(row.getString("trendId"))) count++;
        }
        return count;
    }

    private static JSONObject praise(BackendStub backend, String trendId, String memberId) {
        for (JSONObject row : rows(backend.table("trendPraises"))) {
            if (trendId.equals(row.getString("trendId")) && memberId.equals(row.getString("memberId"))) return row;
        }
        return null;
    }

    private static long nextId(JSONArray table, String key, long first) {
        long max = first - 1;
        for (JSONObject row : rows(table)) max = Math.max(max, row.getLongValue(key));
        return max + 1;
    }

    private static String checkedComment(String content) throws BackendStub.Reply {
        String text = content == null ? "" : content.trim();
        if (text.isEmpty()) throw new BackendStub.Reply(BackendStub.FAIL, "内容不能为空");
        if (text.length() > COMMENT_MAX) throw new BackendStub.Reply(BackendStub.FAIL, "您输入的文字不能多于50字");
        return text;
    }

    // endregion

    // region views

    /** A trend as DynamicListBean reads it, for the member asking (call.member may be null). */
    private static List<JSONObject> views(BackendStub backend, List<JSONObject> trends, BackendStub.Call call) {
        List<JSONObject> views = new ArrayList<>();
        double lat = number(call.param("lat")), lng = number(call.param("longitude"));
        for (JSONObject trend : trends) {
            JSONObject author = BackendStub.find(backend.table("members"), "memberId", trend.getString("memberId"));
            JSONObject view = new JSONObject(true);
            view.put("trendId", trend.getString("trendId"));
            view.put("memberId", trend.getString("memberId"));
            view.put("nickname", author == null ? "" : author.getString("nickname"));
            view.put("icon", author == null ? "" : author.getString("icon"));
            view.put("gender", author == null ? 0 : author.getIntValue("gender"));
            view.put("role", author == null ? "1" : author.getString("role"));
            view.put("type", trend.getIntValue("type"));
            view.put("content", trend.getString("content"));
            String pics = text(trend.getString("pics"));
            List<String> images = pics.isEmpty() ? new ArrayList<>() : Arrays.asList(pics.split(","));
            view.put("pics", pics);
            view.put("images", images);
            view.put("imageCuts", images);
            view.put("video", text(trend.getString("video")));
            view.put("videoCuts", new ArrayList<String>());
            view.put("imageCover", text(trend.getString("imageCover")));
            view.put("imageGif", text(trend.getString("imageGif")));
            view.put("lat", trend.getString("lat"));
            view.put("lng", trend.getString("lng"));
            view.put("province", text(trend.getString("province")));
            view.put("city", text(trend.getString("city")));
            view.put("region", text(trend.getString("region")));
            view.put("address", text(trend.getString("address")));
            view.put("range", String.format(Locale.ROOT, "%.1f", km(lat, lng, trend)));
            view.put("beforeTime", beforeTime(trend.getLongValue("createTime")));
            view.put("countPraise", String.valueOf(praises(backend, trend)));
            int comments = 0;
            for (JSONObject comment : rows(backend.table("trendComments"))) {
                if (trend.getString("trendId").equals(comment.getString("trendId"))) comments++;
            }
            view.put("countComment", String.valueOf(comments));
            String me = call.member == null ? null : call.member.getString("memberId");
            view.put("praise", me != null && praise(backend, trend.getString("trendId"), me) != null);
            view.put("focus", me != null && follows(backend, me, trend.getString("memberId")));
            JSONObject skill = trend.getString("serviceId") == null ? null
                    : BackendStub.find(backend.table("skills"), "id", trend.getString("serviceId"));
            view.put("service", skill != null);
            view.put("info", serviceInfo(backend, skill));
            views.add(view);
        }
        return views;
    }

    /** The linked skill as ServiceBean reads it; an empty one (no discount, no unit) without. */
    private static JSONObject serviceInfo(BackendStub backend, JSONObject skill) {
        JSONObject info = new JSONObject(true);
        if (skill == null) {
            info.put("discount", "0");
            info.put("unit", "0");
            info.put("unitText", "");
            return info;
        }
        JSONObject category = BackendStub.find(backend.table("categories"), "id", skill.getString("game"));
        info.put("serviceId", skill.getString("id"));
        info.put("name", gameName(backend, skill));
        info.put("gameLogo", category == null ? "" : category.getString("pic"));
        info.put("unit", skill.getString("unit"));
        info.put("unitText", skill.getString("amtPrice"));
        info.put("amtPrice", skill.getString("amtPrice"));
        info.put("discount", "0".equals(skill.getString("discount")) ? "0" : skill.getString("discount"));
        info.put("priceAfterDiscount", skill.getString("priceAfterDiscount"));
        info.put("priceAfterDiscountText", skill.getString("priceAfterDiscountText"));
        info.put("score", skill.getString("score"));
        info.put("receive", skill.getString("receiveCount"));
        JSONObject label = skill.getJSONObject("label");
        info.put("rank", label == null ? "" : label.getString("name"));
        info.put("voiceUrl", skill.getJSONObject("voiceUrl"));
        return info;
    }

    private static String gameName(BackendStub backend, JSONObject skill) {
        if (HomeRoutes.VOICE_GAME.equals(skill.getString("game"))) return "声控";
        JSONObject category = BackendStub.find(backend.table("categories"), "id", skill.getString("game"));
        return category == null ? "" : category.getString("name");
    }

    private static JSONObject commentView(BackendStub backend, JSONObject comment) {
        JSONObject writer = BackendStub.find(backend.table("members"), "memberId", comment.getString("commentMemberId"));
        JSONObject view = new JSONObject(true);
        view.put("commentId", comment.getLongValue("commentId"));
        view.put("trendId", comment.getLongValue("trendId"));
        view.put("commentMemberId", comment.getLongValue("commentMemberId"));
        view.put("commentNickname", writer == null ? "" : writer.getString("nickname"));
        view.put("commentAvatar", writer == null ? null : writer.getString("icon"));
        view.put("content", comment.getString("content"));
        view.put("commentTime", comment.getString("commentTime"));
        JSONArray answers = new JSONArray();
        for (JSONObject reply : rows(backend.table("trendReplies"))) {
            if (comment.getString("commentId").equals(reply.getString("commentId"))) answers.add(replyView(backend, reply));
        }
        view.put("answers", answers);
        return view;
    }

    private static JSONObject replyView(BackendStub backend, JSONObject reply) {
        JSONObject answerer = BackendStub.find(backend.table("members"), "memberId", reply.getString("answerMemberId"));
        JSONObject answered = BackendStub.find(backend.table("members"), "memberId", reply.getString("commentMemberId"));
        JSONObject view = new JSONObject(true);
        view.putAll(reply);
        view.put("answerNickname", answerer == null ? "" : answerer.getString("nickname"));
        view.put("commentNickname", answered == null ? "" : answered.getString("nickname"));
        return view;
    }

    private static double km(double lat, double lng, JSONObject trend) {
        double lat2 = trend.getDoubleValue("lat"), lng2 = trend.getDoubleValue("lng");
        double dLat = Math.toRadians(lat2 - lat), dLng = Math.toRadians(lng2 - lng);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String beforeTime(long time) {
        long minutes = (System.currentTimeMillis() - time) / 60000;
        if (minutes < 1) return "刚刚";
        if (minutes < 60) return minutes + "分钟前";
        if (minutes < 24 * 60) return minutes / 60 + "小时前";
        if (minutes < 7 * 24 * 60) return minutes / (24 * 60) + "天前";
        return new SimpleDateFormat("MM-dd", Locale.ROOT).format(new Date(time));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date());
    }

    private static double number(String value) {
        try {
            return value == null || value.isEmpty() ? 0 : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    // endregion
}
