/*
 * Part of the backend stand-in (see BackendStub): the paths of the voice rooms (module chat.room):
 * the tags and the room list, a member's own rooms, joining and leaving, the seats (host seat and
 * eight seats, the first the boss seat), the member's state in a room, the seat queue, the room's
 * members, the favourite rooms. The IM side of a room (its name and extension, as NetEase's server
 * would keep them) is kept in step through the IM stand-in (LocalChatRoom), as the app's server
 * does through NetEase's server API.
 * Tables: roomLabels (hidden, name, type); rooms (id, name, cover, online, tag, creatorId, notice,
 * welcome, broadcast; and, kept here: chatRoomId, inRoom, managers, banned, muted, stay, collectors,
 * applies, master, seats).
 */
package com.obnolor.stubs.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.standin.LocalChatRoom;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ChatRoomRoutes {

    /** Seats besides the host's; the first is the boss seat. */
    static final int SEATS = 8;
    /** The label whose list holds every room. */
    static final String HOT = "1";
    /** applyList types (VoiceConstant.VoiceSpeaker): 1 boss order, 2 partner audition. */
    static final String BOSS = "1";

    private ChatRoomRoutes() {
    }

    static void register(BackendStub backend) {
        backend.seed("chatroom.json");
        for (JSONObject room : rows(backend.table("rooms"))) {
            room(room);
            defineIm(backend, room);
        }

        backend.route("get", "/api/easemob/ano/label", call -> backend.table("roomLabels"));

        // Rooms of a tag ("1": all), the busiest first, as {records, current, pages, total, size}.
        backend.route("get", "/api/netease/bc/room/list", call -> {
            String tag = call.param("tag");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject room : rows(backend.table("rooms"))) {
                if (tag == null || tag.isEmpty() || HOT.equals(tag) || tag.equals(room(room).getString("tag"))) {
                    list.add(view(backend, room, call.member));
                }
            }
            list.sort((a, b) -> b.getIntValue("onlineUserCount") - a.getIntValue("onlineUserCount"));
            // The app asks for page 0 first: that is the first page.
            if (call.intParam("pageNum", 1) < 1) call.params.put("pageNum", 1);
            return records(list, call);
        });

        // The rooms the member created.
        backend.route("get", "/api/netease/b/room/myList", call -> {
            JSONObject me = call.requireMember();
            JSONArray list = new JSONArray();
            for (JSONObject room : rows(backend.table("rooms"))) {
                if (me.getString("memberId").equals(room.getString("creatorId"))) list.add(view(backend, room, me));
            }
            return list;
        });

        // Opens one of the member's rooms on the IM side.
        backend.route("post", "/api/netease/b/room/chat/create", call -> {
            JSONObject me = call.requireMember();
            JSONObject room = roomOf(backend, call);
            if (!me.getString("memberId").equals(room.getString("creatorId"))) {
                throw new BackendStub.Reply(BackendStub.FAIL, "不是您的房间");
            }
            defineIm(backend, room);
            JSONObject data = new JSONObject(true);
            data.put("id", room.getString("id"));
            data.put("chatRoomId", room.getString("chatRoomId"));
            data.put("name", room.getString("name"));
            return data;
        });

        backend.route("post", "/api/netease/bc/join", call -> {
            JSONObject me = call.requireMember();
            JSONObject room = roomOf(backend, call);
            String memberId = me.getString("memberId");
            if (room.getJSONArray("banned").contains(memberId)) {
                throw new BackendStub.Reply(BackendStub.FAIL, "您已被禁止进入该房间");
            }
            if (!room.getJSONArray("inRoom").contains(memberId)) room.getJSONArray("inRoom").add(memberId);
            defineIm(backend, room);
            return null;
        });

        backend.route("put", "/api/netease/bc/exit", call -> {
            JSONObject me = call.requireMember();
            JSONObject room = roomOf(backend, call);
            String memberId = me.getString("memberId");
            room.getJSONArray("inRoom").remove(memberId);
            leaveSeat(room, memberId);
            removeApplies(room, memberId);
            return null;
        });

        // The host seat and the seats.
        backend.route("get", "/api/room/bc/talk/list", call -> {
            JSONObject room = roomOf(backend, call);
            JSONObject data = new JSONObject(true);
            JSONObject master = new JSONObject(true);
            master.put("id", "0");
            master.put("index", -1);
            fillSeat(backend, room, master, room.getString("master"));
            data.put("masterTalk", master);
            JSONArray talks = new JSONArray();
            JSONArray seats = room.getJSONArray("seats");
            for (int i = 0; i < seats.size(); i++) {
                JSONObject seat = seats.getJSONObject(i);
                JSONObject talk = new JSONObject(true);
                talk.put("id", seat.getString("id"));
                talk.put("index", i);
                talk.put("bossSeat", i == 0);
                talk.put("close", seat.getBooleanValue("close"));
                talk.put("lock", seat.getBooleanValue("lock"));
                fillSeat(backend, room, talk, seat.getString("memberId"));
                talks.add(talk);
            }
            data.put("talks", talks);
            return data;
        });

        // The member's state in the room.
        backend.route("get", "/api/room/bc/user/info", call -> {
            JSONObject me = call.requireMember();
            JSONObject room = roomOf(backend, call);
            String memberId = me.getString("memberId");
            JSONObject data = new JSONObject(true);
            data.put("age", String.valueOf(me.getIntValue("age")));
            data.put("gender", me.getIntValue("gender"));
            data.put("icon", me.getString("icon"));
            data.put("memberId", memberId);
            data.put("nickname", me.getString("nickname"));
            data.put("role", me.getString("role"));
            data.put("follow", room.getJSONArray("collectors").contains(memberId));
            data.put("userClose", room.getJSONArray("muted").contains(memberId));
            data.put("userHost", memberId.equals(room.getString("creatorId")));
            data.put("userLock", room.getJSONArray("banned").contains(memberId));
            data.put("userManager", room.getJSONArray("managers").contains(memberId));
            data.put("userStay", room.getJSONArray("stay").contains(memberId));
            JSONObject seat = seatOf(room, memberId);
            boolean onMaster = memberId.equals(room.getString("master"));
            data.put("userStatus", seat != null || onMaster);
            data.put("userScreen", room.getBooleanValue("screenClosed"));
            if (seat != null) {
                JSONObject audience = new JSONObject(true);
                audience.put("close", seat.getBooleanValue("close"));
                audience.put("id", seat.getString("id"));
                audience.put("order", room.getJSONArray("seats").indexOf(seat));
                data.put("audienceInfo", audience);
            } else {
                data.put("audienceInfo", null);
            }
            data.put("dispatchInfo", null);
            data.put("dispatch", false);
            return data;
        });

        backend.route("get", "/api/netease/bc/role", call -> {
            JSONObject me = call.requireMember();
            JSONObject room = roomOf(backend, call);
            String memberId = me.getString("memberId");
            JSONObject data = new JSONObject(true);
            data.put("role", memberId.equals(room.getString("creatorId")) ? "CREATOR"
                    : room.getJSONArray("managers").contains(memberId) ? "ADMIN" : "USER");
            data.put("authority", room.getJSONArray("muted").contains(memberId) ? "LIMITED" : "NORMAL");
            return data;
        });

        // How many wait for a seat.
        backend.route("get", "/api/v2/room/c/count", call -> {
            JSONObject data = new JSONObject(true);
            data.put("num", roomOf(backend, call).getJSONArray("applies").size());
            return data;
        });

        // The room's members: type 1 in the room, 2 staying (candidates), 3 managers, 4 banned.
        backend.route("get", "/api/room/bc/users", call -> {
            JSONObject room = roomOf(backend, call);
            String key;
            switch (call.intParam("type", 1)) {
                case 2: key = "stay"; break;
                case 3: key = "managers"; break;
                case 4: key = "banned"; break;
                default: key = "inRoom";
            }
            List<JSONObject> list = new ArrayList<>();
            for (Object id : room.getJSONArray(key)) {
                JSONObject member = BackendStub.find(backend.table("members"), "memberId", id);
                if (member == null) continue;
                String memberId = member.getString("memberId");
                JSONObject user = new JSONObject(true);
                user.put("id", memberId);
                user.put("memberId", memberId);
                user.put("nickname", member.getString("nickname"));
                user.put("avatar", member.getString("icon"));
                JSONObject seat = seatOf(room, memberId);
                user.put("order", seat == null ? -1 : room.getJSONArray("seats").indexOf(seat));
                user.put("talk", seat != null);
                user.put("userStay", room.getJSONArray("stay").contains(memberId));
                user.put("userManager", room.getJSONArray("managers").contains(memberId));
                user.put("userClose", room.getJSONArray("muted").contains(memberId));
                user.put("userHost", memberId.equals(room.getString("creatorId")));
                user.put("userLock", room.getJSONArray("banned").contains(memberId));
                list.add(user);
            }
            return records(list, call);
        });

        // Favourite room, on and off.
        backend.route("post", "/api/room/bc/done", call -> {
            JSONObject me = call.requireMember();
            JSONArray collectors = roomOf(backend, call).getJSONArray("collectors");
            String memberId = me.getString("memberId");
            boolean collect = !collectors.contains(memberId);
            if (collect) collectors.add(memberId); else collectors.remove(memberId);
            JSONObject data = new JSONObject(true);
            data.put("collect", collect);
            return data;
        });

        // The seat queue: apply (type 1 order, 2 audition), cancel, the list, deny one, clear.
        backend.route("post", "/api/netease/bc/apply", call -> {
            JSONObject me = call.requireMember();
            JSONObject room = room(find(backend, call.param("roomId")));
            String memberId = me.getString("memberId");
            if (seatOf(room, memberId) != null) throw new BackendStub.Reply(BackendStub.FAIL, "您已在麦上");
            removeApplies(room, memberId);
            JSONObject apply = new JSONObject(true);
            apply.put("memberId", memberId);
            apply.put("type", call.param("type") == null ? BOSS : call.param("type"));
            room.getJSONArray("applies").add(apply);
            return null;
        });
        backend.route("put", "/api/v2/room/c/cancel", call -> {
            removeApplies(roomOf(backend, call), call.requireMember().getString("memberId"));
            return null;
        });
        backend.route("get", "/api/room/bc/applyList", call -> {
            JSONObject me = call.requireMember();
            JSONObject room = roomOf(backend, call);
            String type = call.param("type") == null ? BOSS : call.param("type");
            JSONArray users = new JSONArray();
            boolean mine = false;
            for (JSONObject apply : rows(room.getJSONArray("applies"))) {
                if (!type.equals(apply.getString("type"))) continue;
                JSONObject member = BackendStub.find(backend.table("members"), "memberId", apply.getString("memberId"));
                if (member == null) continue;
                JSONObject user = new JSONObject(true);
                user.put("memberId", member.getString("memberId"));
                user.put("nickname", member.getString("nickname"));
                user.put("icon", member.getString("icon"));
                user.put("gender", member.getIntValue("gender"));
                user.put("sign", !BOSS.equals(type));
                user.put("serialId", "");
                user.put("type", Integer.valueOf(type));
                users.add(user);
                mine |= me.getString("memberId").equals(member.getString("memberId"));
            }
            JSONObject data = new JSONObject(true);
            data.put("me", mine);
            data.put("applyUsers", users);
            return data;
        });
        backend.route("delete", "/api/room/bc/deny", call -> {
            removeApplies(roomOf(backend, call), call.param("memberId"));
            return null;
        });
        backend.route("delete", "/api/netease/bc/remove", call -> {
            JSONObject room = roomOf(backend, call);
            String type = call.param("type");
            room.getJSONArray("applies").removeIf(a -> type == null || type.equals(((JSONObject) a).getString("type")));
            return null;
        });

        // Seats: a manager puts a member up (type 1) or down (type 0); a member leaves; the host seat.
        backend.route("put", "/api/v2/room/b/audio/upDown", call -> {
            JSONObject room = roomOf(backend, call);
            String memberId = call.param("memberId");
            if (call.intParam("type", 1) == 0) {
                leaveSeat(room, memberId);
                return null;
            }
            JSONObject seat = null;
            String serialId = call.param("serialId");
            for (JSONObject s : rows(room.getJSONArray("seats"))) {
                boolean free = s.getString("memberId") == null && !s.getBooleanValue("lock");
                if (serialId != null && !serialId.isEmpty() ? s.getString("id").equals(serialId) && free : free) {
                    seat = s;
                    break;
                }
            }
            if (seat == null) throw new BackendStub.Reply(BackendStub.FAIL, "没有空闲的麦位");
            leaveSeat(room, memberId);
            seat.put("memberId", memberId);
            removeApplies(room, memberId);
            return null;
        });
        backend.route("put", "/api/room/c/audio/down", call -> {
            leaveSeat(roomOf(backend, call), call.requireMember().getString("memberId"));
            return null;
        });
        backend.route("post", "/api/netease/bc/admin/mike", call -> {
            JSONObject me = call.requireMember();
            JSONObject room = roomOf(backend, call);
            String memberId = me.getString("memberId");
            if (!memberId.equals(room.getString("creatorId")) && !room.getJSONArray("managers").contains(memberId)) {
                throw new BackendStub.Reply(BackendStub.FAIL, "只有房主和管理员可以上主持麦");
            }
            if (room.getString("master") != null) throw new BackendStub.Reply(BackendStub.FAIL, "主持麦已有人");
            leaveSeat(room, memberId);
            room.put("master", memberId);
            return null;
        });
        // A seat's mic off/on (0/1) and lock/unlock (2/3).
        backend.route("put", "/api/room/b/audio/action", call -> {
            JSONObject room = roomOf(backend, call);
            JSONObject seat = null;
            for (JSONObject s : rows(room.getJSONArray("seats"))) {
                if (s.getString("id").equals(call.param("serialId"))) seat = s;
            }
            if (seat == null) throw new BackendStub.Reply(BackendStub.FAIL, "麦位不存在");
            switch (call.intParam("type", -1)) {
                case 0: seat.put("close", true); break;
                case 1: seat.put("close", false); break;
                case 2: seat.put("lock", true); seat.remove("memberId"); break;
                case 3: seat.put("lock", false); break;
                default: throw new BackendStub.Reply(BackendStub.FAIL, "未知操作");
            }
            return null;
        });
        // A member: ban 4 / unban 5 / stay 6 / unstay 7.
        backend.route("put", "/api/room/b/user/action", call -> {
            JSONObject room = roomOf(backend, call);
            String memberId = call.param("memberId");
            switch (call.intParam("type", -1)) {
                case 4: add(room.getJSONArray("banned"), memberId); room.getJSONArray("inRoom").remove(memberId);
                    leaveSeat(room, memberId); break;
                case 5: room.getJSONArray("banned").remove(memberId); break;
                case 6: add(room.getJSONArray("stay"), memberId); break;
                case 7: room.getJSONArray("stay").remove(memberId); break;
                default: throw new BackendStub.Reply(BackendStub.FAIL, "未知操作");
            }
            return null;
        });
        backend.route("put", "/api/netease/bc/mute", call -> {
            JSONObject room = roomOf(backend, call);
            toggle(room.getJSONArray("muted"), call.param("target"), "true".equals(call.param("value")));
            return null;
        });
        backend.route("put", "/api/netease/bc/action/role", call -> {
            JSONObject room = roomOf(backend, call);
            toggle(room.getJSONArray("managers"), call.param("target"), "true".equals(call.param("value")));
            return null;
        });
        // Clearing every seat and the host seat.
        backend.route("delete", "/api/netease/bc/down", call -> {
            JSONObject room = roomOf(backend, call);
            room.remove("master");
            for (JSONObject s : rows(room.getJSONArray("seats"))) s.remove("memberId");
            return null;
        });
    }

    /** A room row with its kept fields filled in. */
    static JSONObject room(JSONObject room) {
        String id = room.getString("id");
        if (room.getString("chatRoomId") == null) room.put("chatRoomId", "90" + id);
        if (room.getString("tag") == null) room.put("tag", HOT);
        for (String list : new String[]{"inRoom", "managers", "banned", "muted", "stay", "collectors", "applies"}) {
            if (room.getJSONArray(list) == null) room.put(list, new JSONArray());
        }
        if (room.getJSONArray("seats") == null) {
            JSONArray seats = new JSONArray();
            for (int i = 1; i <= SEATS; i++) {
                JSONObject seat = new JSONObject(true);
                seat.put("id", id + "-" + i);
                seats.add(seat);
            }
            room.put("seats", seats);
        }
        return room;
    }

    private static JSONObject find(BackendStub backend, String id) throws BackendStub.Reply {
        JSONObject room = BackendStub.find(backend.table("rooms"), "id", id);
        if (room == null) throw new BackendStub.Reply(BackendStub.FAIL, "房间不存在");
        return room;
    }

    private static JSONObject roomOf(BackendStub backend, BackendStub.Call call) throws BackendStub.Reply {
        return room(find(backend, call.param("id")));
    }

    /** The room as the lists show it (ChatRoom / MyChatRoomView). */
    private static JSONObject view(BackendStub backend, JSONObject room, JSONObject me) {
        JSONObject creator = BackendStub.find(backend.table("members"), "memberId", room.getString("creatorId"));
        JSONObject v = new JSONObject(true);
        v.put("id", room.getString("id"));
        v.put("chatRoomId", room.getString("chatRoomId"));
        v.put("name", room.getString("name"));
        v.put("roomName", room.getString("name"));
        v.put("status", 1);
        v.put("valid", true);
        v.put("image", room.getString("cover"));
        v.put("type", room.getString("tag"));
        v.put("notice", string(room, "notice"));
        v.put("welcome", string(room, "welcome"));
        v.put("broadcast", string(room, "broadcast"));
        v.put("creatorId", string(room, "creatorId"));
        v.put("memberId", string(room, "creatorId"));
        v.put("nickname", creator == null ? "" : creator.getString("nickname"));
        v.put("onlineUserCount", room.getIntValue("online") + room.getJSONArray("inRoom").size());
        v.put("followCount", room.getJSONArray("collectors").size());
        v.put("follow", me != null && room.getJSONArray("collectors").contains(me.getString("memberId")));
        v.put("hot", String.valueOf(room.getIntValue("online") * 10));
        return v;
    }

    /** Gives the IM side the room's name and extension (ChatRoomInfoExt's keys). */
    private static void defineIm(BackendStub backend, JSONObject room) {
        Map<String, Object> ext = new LinkedHashMap<>();
        ext.put("notice", string(room, "notice"));
        ext.put("broadcast", string(room, "broadcast"));
        ext.put("image", string(room, "cover"));
        ext.put("welcome", string(room, "welcome"));
        ext.put("show", room.getBooleanValue("hidden") ? "0" : "1");
        ext.put("backdrop", "");
        ext.put("heat", String.valueOf(room.getIntValue("online") * 10));
        LocalChatRoom.define(room.getString("chatRoomId"), room.getString("name"), room.getString("creatorId"), ext);
    }

    private static void fillSeat(BackendStub backend, JSONObject room, JSONObject talk, String memberId) {
        JSONObject member = memberId == null ? null : BackendStub.find(backend.table("members"), "memberId", memberId);
        talk.put("emptySeat", member == null);
        talk.put("status", member != null);
        talk.put("canTalk", member != null && !talk.getBooleanValue("close"));
        JSONObject info = new JSONObject(true);
        if (member != null) {
            info.put("gender", member.getIntValue("gender"));
            info.put("icon", member.getString("icon"));
            info.put("nickname", member.getString("nickname"));
            info.put("memberId", memberId);
            info.put("role", member.getString("role"));
            info.put("age", String.valueOf(member.getIntValue("age")));
            info.put("userStay", room.getJSONArray("stay").contains(memberId));
            info.put("userClose", room.getJSONArray("muted").contains(memberId));
            info.put("userLock", room.getJSONArray("banned").contains(memberId));
            info.put("userManager", room.getJSONArray("managers").contains(memberId));
            info.put("userHost", memberId.equals(room.getString("creatorId")));
        }
        talk.put("userInfo", info);
    }

    private static JSONObject seatOf(JSONObject room, String memberId) {
        for (JSONObject s : rows(room.getJSONArray("seats"))) {
            if (memberId != null && memberId.equals(s.getString("memberId"))) return s;
        }
        return null;
    }

    private static void leaveSeat(JSONObject room, String memberId) {
        JSONObject seat = seatOf(room, memberId);
        if (seat != null) seat.remove("memberId");
        if (memberId != null && memberId.equals(room.getString("master"))) room.remove("master");
    }

    private static void removeApplies(JSONObject room, String memberId) {
        room.getJSONArray("applies").removeIf(a -> ((JSONObject) a).getString("memberId").equals(memberId));
    }

    private static void add(JSONArray list, String value) {
        if (value != null && !list.contains(value)) list.add(value);
    }

    private static void toggle(JSONArray list, String value, boolean on) {
        if (on) add(list, value); else list.remove(value);
    }

    private static String string(JSONObject row, String key) {
        String value = row.getString(key);
        return value == null ? "" : value;
    }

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

    private static List<JSONObject> rows(JSONArray table) {
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < table.size(); i++) rows.add(table.getJSONObject(i));
        return rows;
    }
}
