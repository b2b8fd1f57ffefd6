/*
 * Part of the backend stand-in (see BackendStub): the paths of the voice rooms (module chat.room):
 * the tags and the room list, a member's own rooms, joining and leaving, the seats (host seat and
 * eight seats, the first the boss seat), the member's state in a room, the seat queue, the room's
 * members, the favourite rooms. The IM side of a room (its name and extension, as NetEase's server
 * would keep them) is kept in step through the IM stand-in (LocalChatRoom), as the app's server
 * does through NetEase's server API; so are the notices the server posts to a room when its seats,
 * queue or members change, or a gift is given (notice()), which the room screens listen for.
 * Tables: roomLabels (hidden, name, type); roomRanks (gifts for the rankings: roomId, memberId, toMemberId,
 * diamond, days ago); rooms (id, name, cover, online, tag, creatorId, notice,
 * welcome, broadcast; and, kept here: chatRoomId, inRoom, managers, banned, muted, stay, collectors,
 * applies, master, seats).
 */
package com.obnolor.stubs.backend;

import static com.obnolor.stubs.backend.BackendStub.rows;
import static com.obnolor.stubs.backend.BackendStub.records;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.standin.LocalChatRoom;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves the voice-room, gift, ranking and dispatch paths by registering handlers on BackendStub.
 * The handlers read and change the JSON rows of its tables in place. register seeds chatroom.json
 * first, then passes each room through room(), which fills in a missing IM id, tag, member lists
 * and eight seat objects. Most room lookups in the handlers go through room() too, so later code
 * reads those fields without null checks. Most handlers that change seats, the queue or a member's
 * state then call notice(), which posts a custom message through LocalChatRoom.receive, while
 * defineIm pushes the room's name and extension through LocalChatRoom.define. Failures are thrown
 * as BackendStub.Reply with FAIL.
 */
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
                // A room its manager closed (show "0") is not listed.
                if (room.getBooleanValue("hidden")) continue;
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
            notice(backend, room, USER_LEAVE, memberId, "离开了房间");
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
            } else if (onMaster) {
                JSONObject audience = new JSONObject(true);
                audience.put("id", "0");
                audience.put("order", -1);
                data.put("audienceInfo", audience);
            } else {
                data.put("audienceInfo", null);
            }
            data.put("dispatchInfo", dispatchInfo(room));
            data.put("dispatch", room.getJSONObject("dispatch") != null);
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
            notice(backend, room, REFRESH_WAIT_QUEUE, null, "");
            return null;
        });
        backend.route("put", "/api/v2/room/c/cancel", call -> {
            JSONObject room = roomOf(backend, call);
            removeApplies(room, call.requireMember().getString("memberId"));
            notice(backend, room, REFRESH_WAIT_QUEUE, null, "");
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
            JSONObject room = roomOf(backend, call);
            removeApplies(room, call.param("memberId"));
            notice(backend, room, REFRESH_WAIT_QUEUE, null, "");
            return null;
        });
        backend.route("delete", "/api/netease/bc/remove", call -> {
            JSONObject room = roomOf(backend, call);
            String type = call.param("type");
            room.getJSONArray("applies").removeIf(a -> type == null || type.equals(((JSONObject) a).getString("type")));
            notice(backend, room, REFRESH_WAIT_QUEUE, null, "");
            return null;
        });

        // Seats: a manager puts a member up (type 1) or down (type 0); a member leaves; the host seat.
        backend.route("put", "/api/v2/room/b/audio/upDown", call -> {
            JSONObject room = roomOf(backend, call);
            String memberId = call.param("memberId");
            if (call.intParam("type", 1) == 0) {
                leaveSeat(room, memberId);
                notice(backend, room, OFF_MIC, memberId, "被抱下麦");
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
            notice(backend, room, ON_MIC, memberId, "上麦了");
            return null;
        });
        backend.route("put", "/api/room/c/audio/down", call -> {
            JSONObject room = roomOf(backend, call);
            String memberId = call.requireMember().getString("memberId");
            leaveSeat(room, memberId);
            notice(backend, room, OFF_MIC, memberId, "下麦了");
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
            notice(backend, room, ON_MIC, memberId, "上了主持麦");
            return null;
        });
        // A seat's mic off/on (0/1) and lock/unlock (2/3).
        backend.route("put", "/api/room/b/audio/action", call -> {
            JSONObject room = roomOfAny(backend, call);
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
            int number = room.getJSONArray("seats").indexOf(seat) + 1;
            int[] types = {CLOSE_MIC, OPEN_MIC, LOCK_MIC, UNLOCK_MIC};
            String[] texts = {"已闭麦", "已开麦", "已锁定", "已解锁"};
            notice(backend, room, types[call.intParam("type", -1)], null, number + "号麦位" + texts[call.intParam("type", -1)]);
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
            switch (call.intParam("type", -1)) {
                case 4: notice(backend, room, USER_FORBIDDEN, memberId, "被管理员封禁"); break;
                case 6: notice(backend, room, USER_KEEP, memberId, "被设为暂留"); break;
                case 7: notice(backend, room, USER_UN_KEEP, memberId, "被取消暂留"); break;
                default: notice(backend, room, REFRESH_MANGER, memberId, "");
            }
            return null;
        });
        backend.route("put", "/api/netease/bc/mute", call -> {
            JSONObject room = roomOf(backend, call);
            boolean mute = "true".equals(call.param("value"));
            toggle(room.getJSONArray("muted"), call.param("target"), mute);
            notice(backend, room, mute ? FORBIDDEN_WORDS : UN_FORBIDDEN_WORDS, call.param("target"),
                    mute ? "被管理员禁言" : "被管理员解除禁言");
            return null;
        });
        backend.route("put", "/api/netease/bc/action/role", call -> {
            JSONObject room = roomOf(backend, call);
            toggle(room.getJSONArray("managers"), call.param("target"), "true".equals(call.param("value")));
            notice(backend, room, REFRESH_MANGER, call.param("target"), "");
            return null;
        });
        // Clearing every seat and the host seat.
        backend.route("delete", "/api/netease/bc/down", call -> {
            JSONObject room = roomOf(backend, call);
            room.remove("master");
            for (JSONObject s : rows(room.getJSONArray("seats"))) s.remove("memberId");
            notice(backend, room, NOTICE_CLEAR_SEAT_LIST, null, "管理员清空了麦位");
            return null;
        });

        registerGifts(backend);
        registerPanels(backend);
    }

    /**
     * Gifts: the gifts of a tab (1, 2; 3 is the member's backpack), the counts offered, the
     * diamonds (kept in the member's wallet row, OrderRoutes.wallet, as diaAmt), the members one can
     * give to (those on the seats), giving (diamonds, or backpack gifts for tab 3, for each
     * receiver; the room sees the gift on its public screen), and the free gift (one more in the
     * backpack). Tables (chatroom.json): gifts (id, givingName, icon, specialEffects, type, value,
     * free), giftNumbers (name, num); giftPacks (memberId, giftId, num) kept here.
     */
    private static void registerGifts(BackendStub backend) {
        backend.route("get", "/api/giving/b/getGivingList", call -> {
            String memberId = call.requireMember().getString("memberId");
            JSONArray list = new JSONArray();
            for (JSONObject gift : rows(backend.table("gifts"))) {
                JSONObject bean = new JSONObject(true);
                bean.putAll(gift);
                bean.remove("free");
                if (call.intParam("type", 1) == 3) {
                    int packNum = packOf(backend, memberId, gift.getIntValue("id")).getIntValue("num");
                    if (packNum == 0) continue;
                    bean.put("packNum", packNum);
                } else if (call.intParam("type", 1) != gift.getIntValue("type")) {
                    continue;
                }
                list.add(bean);
            }
            return list;
        });

        backend.route("get", "/api/giving/b/givingList", call -> backend.table("giftNumbers"));

        backend.route("get", "/api/giving/b/findDia", call -> {
            JSONObject data = new JSONObject(true);
            data.put("dia", diamonds(backend, call.requireMember().getString("memberId")));
            return data;
        });

        // Who can be given a gift: the members on the host seat and the seats.
        backend.route("get", "/api/giving/bc/list/user", call -> {
            JSONObject room = roomOf(backend, call);
            List<String> onSeats = new ArrayList<>();
            if (room.getString("master") != null) onSeats.add(room.getString("master"));
            for (JSONObject seat : rows(room.getJSONArray("seats"))) {
                if (seat.getString("memberId") != null) onSeats.add(seat.getString("memberId"));
            }
            JSONArray users = new JSONArray();
            for (String memberId : onSeats) {
                JSONObject member = BackendStub.find(backend.table("members"), "memberId", memberId);
                JSONObject seat = seatOf(room, memberId);
                JSONObject user = new JSONObject(true);
                user.put("avatar", string(member, "icon"));
                user.put("gender", member.getIntValue("gender"));
                user.put("id", seat == null ? "0" : seat.getString("id"));
                user.put("memberId", memberId);
                user.put("nickname", member.getString("nickname"));
                // 0 the host seat ("主"), then the seat numbers.
                user.put("order", seat == null ? 0 : room.getJSONArray("seats").indexOf(seat) + 1);
                user.put("roomId", room.getIntValue("id"));
                users.add(user);
            }
            return users;
        });

        backend.route("post", "/api/giving/b/givingAway", call -> {
            JSONObject me = call.requireMember();
            String memberId = me.getString("memberId");
            JSONObject room = room(find(backend, call.param("roomOrTrendId")));
            JSONObject gift = BackendStub.find(backend.table("gifts"), "id", call.params.getInteger("id"));
            if (gift == null) throw new BackendStub.Reply(BackendStub.FAIL, "礼物不存在");
            JSONArray receivers = call.params.getJSONArray("memberId");
            if (receivers == null || receivers.isEmpty()) throw new BackendStub.Reply(BackendStub.FAIL, "赠送人不能为空");
            int num;
            try {
                num = Integer.parseInt(call.param("num"));
            } catch (NumberFormatException e) {
                num = 0;
            }
            if (num <= 0) throw new BackendStub.Reply(BackendStub.FAIL, "请选择正确的数量");
            int count = num * receivers.size();
            if (call.intParam("giveType", 1) == 3) {
                JSONObject pack = packOf(backend, memberId, gift.getIntValue("id"));
                if (pack.getIntValue("num") < count) throw new BackendStub.Reply(BackendStub.FAIL, "背包礼物数量不足");
                pack.put("num", pack.getIntValue("num") - count);
            } else {
                int cost = gift.getIntValue("value") * count;
                int dia = diamonds(backend, memberId);
                if (dia < cost) throw new BackendStub.Reply(BackendStub.FAIL, "钻石余额不足，请先充值");
                OrderRoutes.wallet(backend, memberId).put("diaAmt", dia - cost);
            }
            for (Object receiver : receivers) {
                JSONObject to = BackendStub.find(backend.table("members"), "memberId", receiver);
                // What the rankings count (roomRanks: given today).
                JSONObject rank = new JSONObject(true);
                rank.put("roomId", room.getString("id"));
                rank.put("memberId", memberId);
                rank.put("toMemberId", String.valueOf(receiver));
                rank.put("diamond", gift.getIntValue("value") * num);
                rank.put("days", 0);
                backend.table("roomRanks").add(rank);
                Map<String, Object> ext = new LinkedHashMap<>();
                ext.put("type", REWORD_GIFT);
                ext.put("memberId", memberId);
                ext.put("nickname", me.getString("nickname"));
                ext.put("toMemberId", String.valueOf(receiver));
                ext.put("toNickname", to == null ? "" : to.getString("nickname"));
                ext.put("giftName", gift.getString("givingName"));
                ext.put("giftNum", num);
                ext.put("giftIconUrl", gift.getString("icon"));
                ext.put("content", "送出了");
                LocalChatRoom.receive(room.getString("chatRoomId"), "admin", MsgTypeEnum.custom, "送出了", ext);
            }
            if (!string(gift, "specialEffects").isEmpty()) {
                notice(backend, room, REFRESH_GIFT_NOTIFICATION, null, gift.getString("specialEffects"));
            }
            return null;
        });

        // The free gift: one more of it in the backpack.
        backend.route("post", "/api/giving/b/freeGiving", call -> {
            String memberId = call.requireMember().getString("memberId");
            for (JSONObject gift : rows(backend.table("gifts"))) {
                if (!gift.getBooleanValue("free")) continue;
                JSONObject pack = packOf(backend, memberId, gift.getIntValue("id"));
                pack.put("num", pack.getIntValue("num") + 1);
            }
            return null;
        });
    }

    /** The member's diamonds (0 when the wallet has none). */
    static int diamonds(BackendStub backend, String memberId) {
        return OrderRoutes.wallet(backend, memberId).getIntValue("diaAmt");
    }

    private static JSONObject packOf(BackendStub backend, String memberId, int giftId) {
        for (JSONObject pack : rows(backend.table("giftPacks"))) {
            if (memberId.equals(pack.getString("memberId")) && pack.getIntValue("giftId") == giftId) return pack;
        }
        JSONObject pack = new JSONObject(true);
        pack.put("memberId", memberId);
        pack.put("giftId", giftId);
        pack.put("num", 0);
        backend.table("giftPacks").add(pack);
        return pack;
    }

    // region room settings, rankings, member cards and dispatching

    /** More ChatMessageType codes of room notices. */
    static final int NOTICE_CLOSE_CHAT_BOARD = 9, NOTICE_OPEN_CHAT_BOARD = 10, NOTICE_STOP_SEND_ORDER = 12,
            NOTICE_REFRESH_ROOM_INFO = 30, NOTICE_CLEAR_SEAT_LIST = 32, NOTICE_CLEAR_SCREEN = 33;

    static void registerPanels(BackendStub backend) {
        // Room edits, by the IM room id: its name (top level), or notice, welcome, broadcast, image
        // (the cover) and show (listed or not) in ext.
        backend.route("put", "/api/netease/bc/manage", call -> {
            JSONObject me = call.requireMember();
            JSONObject room = null;
            for (JSONObject r : rows(backend.table("rooms"))) {
                if (room(r).getString("chatRoomId").equals(call.param("roomId"))) room = r;
            }
            if (room == null) throw new BackendStub.Reply(BackendStub.FAIL, "房间不存在");
            requireRunner(room, me);
            if (call.param("name") != null) room.put("name", call.param("name"));
            JSONObject ext = call.params.getJSONObject("ext");
            if (ext != null) {
                for (String key : new String[]{"notice", "welcome", "broadcast"}) {
                    if (ext.containsKey(key)) room.put(key, ext.getString(key));
                }
                if (ext.containsKey("image")) room.put("cover", ext.getString("image"));
                if (ext.containsKey("show")) room.put("hidden", !"1".equals(ext.getString("show")));
            }
            defineIm(backend, room);
            notice(backend, room, NOTICE_REFRESH_ROOM_INFO, null, "房间信息已更新");
            return null;
        });

        // The public screen of the room the manager is in: status 1 closes it, 0 opens it.
        backend.route("put", "/api/room/b/screen", call -> {
            JSONObject me = call.requireMember();
            JSONObject room = null;
            for (JSONObject r : rows(backend.table("rooms"))) {
                if (room(r).getJSONArray("inRoom").contains(me.getString("memberId")) && runs(r, me)) room = r;
            }
            if (room == null) throw new BackendStub.Reply(BackendStub.FAIL, "您不是房间的管理员");
            boolean close = call.intParam("status", 0) == 1;
            room.put("screenClosed", close);
            notice(backend, room, close ? NOTICE_CLOSE_CHAT_BOARD : NOTICE_OPEN_CHAT_BOARD, null,
                    close ? "管理员关闭了公屏" : "管理员开启了公屏");
            return null;
        });

        backend.route("delete", "/api/netease/bc/screen", call -> {
            JSONObject me = call.requireMember();
            JSONObject room = roomOf(backend, call);
            requireRunner(room, me);
            notice(backend, room, NOTICE_CLEAR_SCREEN, null, "管理员清空了公屏");
            return null;
        });

        // Rankings of roomRanks (gifts: memberId gave toMemberId diamonds, days ago): tag 0 by
        // diamonds given, 1 by charm received (a diamond each); state 0 the room's week, 1 every
        // room's week, 2 every room's month. prev is the top one of the period before.
        backend.route("get", "/api/netease/bc/ranking", call -> {
            String tag = call.param("tag") == null ? "0" : call.param("tag");
            int state = call.intParam("state", 0);
            int days = state == 2 ? 30 : 7;
            String roomId = state == 0 ? call.param("id") : null;
            List<JSONObject> list = ranking(backend, roomId, tag, 0, days);
            List<JSONObject> before = ranking(backend, roomId, tag, days, 2 * days);
            JSONObject data = new JSONObject(true);
            java.time.LocalDate today = java.time.LocalDate.now();
            java.time.LocalDate next = state == 2 ? today.withDayOfMonth(1).plusMonths(1)
                    : today.with(java.time.temporal.TemporalAdjusters.next(java.time.DayOfWeek.MONDAY));
            data.put("nextTime", String.valueOf(next.atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli()));
            data.put("prev", before.isEmpty() || state == 0 ? null : before.get(0));
            if (call.member != null) {
                JSONObject value = rankEntry(backend, call.member.getString("memberId"), 0);
                for (JSONObject entry : list) {
                    if (entry.getString("memberId").equals(value.getString("memberId"))) value = (JSONObject) entry.clone();
                }
                data.put("value", value);
            }
            data.put("list", list);
            return data;
        });

        // A member's card in a room: fans, whether the caller follows them, and their services.
        backend.route("get", "/api/room/bc/talk/user", call -> {
            JSONObject me = call.requireMember();
            String memberId = call.param("memberId");
            JSONObject member = BackendStub.find(backend.table("members"), "memberId", memberId);
            if (member == null) throw new BackendStub.Reply(BackendStub.FAIL, "用户不存在");
            int fans = 0;
            boolean follow = false;
            for (JSONObject row : rows(backend.table("collects"))) {
                if (!memberId.equals(row.getString("targetId"))) continue;
                fans++;
                follow |= me.getString("memberId").equals(row.getString("memberId"));
            }
            JSONArray services = new JSONArray();
            for (JSONObject skill : rows(backend.table("skills"))) {
                if (!memberId.equals(skill.getString("memberId"))) continue;
                JSONObject game = BackendStub.find(backend.table("categories"), "id", skill.getString("game"));
                JSONObject service = new JSONObject(true);
                service.put("id", skill.getString("id"));
                service.put("name", game == null ? "" : game.getString("name"));
                service.put("pic", game == null ? "" : game.getString("pic"));
                service.put("unitText", skill.getString("unit"));
                service.put("rank", skill.getJSONObject("label") == null ? "" : skill.getJSONObject("label").getString("name"));
                service.put("catPrice", skill.getString("priceAfterDiscount"));
                services.add(service);
            }
            JSONObject data = new JSONObject(true);
            data.put("id", memberId);
            data.put("nickname", member.getString("nickname"));
            data.put("icon", member.getString("icon"));
            data.put("gender", member.getIntValue("gender"));
            data.put("age", String.valueOf(member.getIntValue("age")));
            data.put("fans", String.valueOf(fans));
            data.put("role", member.getString("role"));
            data.put("follow", follow);
            data.put("services", services);
            return data;
        });

        // A manager dispatches an order from the room to its partners (distributes, which the
        // partners' room-order list shows), and closes it.
        backend.route("post", "/api/distribute/b/match", call -> {
            JSONObject me = call.requireMember();
            JSONObject room = roomOf(backend, call);
            requireRunner(room, me);
            if (BackendStub.find(backend.table("categories"), "id", call.param("classId")) == null) {
                throw new BackendStub.Reply(BackendStub.FAIL, "请选择一个游戏");
            }
            if (room.getJSONObject("dispatch") != null) throw new BackendStub.Reply(BackendStub.FAIL, "房间正在派单");
            JSONObject row = new JSONObject(true);
            row.put("distributeId", "D" + System.nanoTime());
            row.put("roomId", room.getString("id"));
            row.put("chatRoomId", room.getString("chatRoomId"));
            row.put("classId", call.param("classId"));
            row.put("bossId", call.param("bossId"));
            row.put("gender", call.intParam("gender", 0));
            row.put("remark", call.param("remark"));
            row.put("startTime", call.param("startTime"));
            row.put("status", 1);
            row.put("startTimeStr", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
            backend.table("distributes").add(row);
            room.put("dispatch", row);
            return null;
        });
        backend.route("post", "/api/distribute/b/endOrder", call -> {
            JSONObject me = call.requireMember();
            JSONObject room = roomOf(backend, call);
            requireRunner(room, me);
            JSONObject row = room.getJSONObject("dispatch");
            if (row == null) throw new BackendStub.Reply(BackendStub.FAIL, "房间没有派单");
            row.put("status", 0);
            room.remove("dispatch");
            notice(backend, room, NOTICE_STOP_SEND_ORDER, null, "派单已关闭");
            return null;
        });
    }

    /** The room's dispatch as the member's state shows it (DispatchInfo), or null. */
    private static JSONObject dispatchInfo(JSONObject room) {
        JSONObject row = room.getJSONObject("dispatch");
        if (row == null) return null;
        JSONObject info = new JSONObject(true);
        info.put("distributeID", row.getString("distributeId"));
        info.put("distributeTime", row.getString("startTimeStr"));
        return info;
    }

    private static boolean runs(JSONObject room, JSONObject me) {
        String memberId = me.getString("memberId");
        return memberId.equals(room.getString("creatorId")) || room(room).getJSONArray("managers").contains(memberId);
    }

    private static void requireRunner(JSONObject room, JSONObject me) throws BackendStub.Reply {
        if (!runs(room, me)) throw new BackendStub.Reply(BackendStub.FAIL, "您不是房间的管理员");
    }

    /** Givers (tag 0) or receivers (tag 1) of the gifts from..to days ago, the most first. */
    private static List<JSONObject> ranking(BackendStub backend, String roomId, String tag, int from, int to) {
        Map<String, Integer> sums = new LinkedHashMap<>();
        JSONArray gifts = backend.table("roomRanks");
        for (JSONObject gift : rows(gifts == null ? new JSONArray() : gifts)) {
            int days = gift.getIntValue("days");
            if (days < from || days >= to || roomId != null && !roomId.equals(gift.getString("roomId"))) continue;
            String who = gift.getString("0".equals(tag) ? "memberId" : "toMemberId");
            sums.merge(who, gift.getIntValue("diamond"), Integer::sum);
        }
        List<JSONObject> list = new ArrayList<>();
        for (Map.Entry<String, Integer> sum : sums.entrySet()) {
            if (BackendStub.find(backend.table("members"), "memberId", sum.getKey()) != null) {
                list.add(rankEntry(backend, sum.getKey(), sum.getValue()));
            }
        }
        list.sort((a, b) -> b.getIntValue("diamond") - a.getIntValue("diamond"));
        return list;
    }

    private static JSONObject rankEntry(BackendStub backend, String memberId, int amount) {
        JSONObject member = BackendStub.find(backend.table("members"), "memberId", memberId);
        JSONObject entry = new JSONObject(true);
        entry.put("memberId", memberId);
        entry.put("nickname", member.getString("nickname"));
        entry.put("avatar", member.getString("icon"));
        entry.put("icon", "");
        entry.put("age", member.getIntValue("age"));
        entry.put("gender", member.getIntValue("gender"));
        entry.put("diamond", String.valueOf(amount));
        entry.put("charm", String.valueOf(amount));
        return entry;
    }

    // endregion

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

    // region room notices (the seat flow and gifts)

    /** ChatMessageType codes of the notices the server posts to a room. */
    static final int FORBIDDEN_WORDS = 7, UN_FORBIDDEN_WORDS = 8, ON_MIC = 14, OFF_MIC = 15, REFRESH_MANGER = 17,
            USER_LEAVE = 19, CLOSE_MIC = 20, OPEN_MIC = 21, LOCK_MIC = 22, UNLOCK_MIC = 23, USER_FORBIDDEN = 24,
            REWORD_GIFT = 25, USER_KEEP = 26, USER_UN_KEEP = 27, REFRESH_WAIT_QUEUE = 29, REFRESH_GIFT_NOTIFICATION = 31;

    /**
     * A notice of the app's server to everyone in the room, as it posts them through NetEase's
     * server API: a custom chat room message whose remote extension is a ChatRoomMessageExt (type,
     * content, and the member it is about).
     */
    static void notice(BackendStub backend, JSONObject room, int type, String toMemberId, String content) {
        Map<String, Object> ext = new LinkedHashMap<>();
        ext.put("type", type);
        ext.put("content", content);
        if (toMemberId != null) {
            JSONObject member = BackendStub.find(backend.table("members"), "memberId", toMemberId);
            ext.put("toMemberId", toMemberId);
            ext.put("toNickname", member == null ? "" : member.getString("nickname"));
        }
        LocalChatRoom.receive(room.getString("chatRoomId"), "admin", MsgTypeEnum.custom, content, ext);
    }

    /** The room of the call's "id": the room's id or, as some calls send it, its IM chat room id. */
    private static JSONObject roomOfAny(BackendStub backend, BackendStub.Call call) throws BackendStub.Reply {
        JSONObject room = BackendStub.find(backend.table("rooms"), "chatRoomId", call.param("id"));
        return room != null ? room(room) : roomOf(backend, call);
    }

    // endregion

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

}
