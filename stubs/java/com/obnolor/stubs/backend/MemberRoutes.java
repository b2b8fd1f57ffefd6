/*
 * Part of the backend stand-in (see BackendStub): the paths of module.member's sign-in.
 * A sign-in code is made per phone and printed (as an SMS service would bring it to the user);
 * signing in with it finds the member by phone, or opens an account with an incomplete profile
 * (isCom "0") that FillUserInfo completes. WeChat sign-in finds the member by unionId; an unknown
 * one answers HttpCode.NOREGIST (710) and registers with a phone and a code (wxRegister).
 * Tables: members (shared; member.json adds a WeChat member and one with an incomplete profile),
 * checkCodes (mobile, code, type: the code last sent to a phone).
 */
package com.obnolor.stubs.backend;

import static com.obnolor.stubs.backend.BackendStub.rows;
import static com.obnolor.stubs.backend.BackendStub.records;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

final class MemberRoutes {

    /** HttpCode.NOREGIST: no member has this WeChat account. */
    static final int NOREGIST = 710;

    private static final SecureRandom RANDOM = new SecureRandom();

    private MemberRoutes() {
    }

    static void register(BackendStub backend) {
        backend.seed("member.json");

        // Sends a sign-in code to a phone: the stand-in prints it.
        backend.route("get", "/api/v2/check/ano/sendCheckCode", call -> {
            String mobile = call.param("mobile");
            if (mobile == null || !mobile.matches("1\\d{10}")) {
                throw new BackendStub.Reply(BackendStub.FAIL, "请输入正确的手机号码");
            }
            String code = String.format(Locale.ROOT, "%04d", RANDOM.nextInt(10000));
            JSONObject row = BackendStub.find(backend.table("checkCodes"), "mobile", mobile);
            if (row == null) {
                row = new JSONObject(true);
                row.put("mobile", mobile);
                backend.table("checkCodes").add(row);
            }
            row.put("code", code);
            row.put("type", call.param("type"));
            System.out.println("SMS to " + mobile + ": 【示例应用】您的验证码是 " + code);
            return null;
        });

        // Phone sign-in: the member of the phone, or a new one with an incomplete profile.
        backend.route("post", "/api/member/ano/login", call -> {
            String phone = call.param("phone");
            checkCode(backend, phone, call.param("code"));
            JSONObject member = BackendStub.find(backend.table("members"), "phone", phone);
            if (member == null) {
                member = newMember(backend, phone);
            }
            return signIn(backend, member);
        });

        // WeChat sign-in: the member of the WeChat account, else NOREGIST.
        backend.route("get", "/api/member/ano/getByUnionId", call -> {
            String unionId = call.param("unionId");
            JSONObject member = unionId == null ? null : BackendStub.find(backend.table("members"), "unionid", unionId);
            if (member == null) throw new BackendStub.Reply(NOREGIST, "微信未注册");
            if (call.param("openid") != null) member.put("openId", call.param("openid"));
            return signIn(backend, member);
        });

        // A WeChat account binds a phone: the phone's member, or a new one from the WeChat profile.
        backend.route("post", "/api/member/ano/wxRegister", call -> {
            String phone = call.param("phone");
            checkCode(backend, phone, call.param("code"));
            JSONObject member = BackendStub.find(backend.table("members"), "phone", phone);
            if (member == null) {
                member = newMember(backend, phone);
                member.put("nickname", call.param("nickName"));
                member.put("icon", call.param("headImgUrl"));
                Integer sex = call.params.getInteger("sex");
                if (sex != null && sex > 0) member.put("gender", sex);
            }
            member.put("unionid", call.param("unionId"));
            member.put("openId", call.param("openId"));
            return signIn(backend, member);
        });

        // Completes the profile: keys and values are parallel '|' lists (gender|icon|nickname).
        backend.route("put", "/api/member/bc/putUserInfo", call -> {
            JSONObject member = call.requireMember();
            String keys = call.param("keys");
            String values = call.param("values");
            if (keys == null || values == null) throw new BackendStub.Reply(BackendStub.FAIL, "参数错误");
            String[] k = keys.split("\\|");
            String[] v = values.split("\\|", k.length);
            if (k.length != v.length) throw new BackendStub.Reply(BackendStub.FAIL, "参数错误");
            for (int i = 0; i < k.length; i++) {
                if ("gender".equals(k[i])) {
                    member.put("gender", Integer.valueOf(v[i]));
                } else {
                    member.put(k[i], v[i]);
                }
            }
            member.put("isCom", "1");
            return profile(member);
        });

        registerProfiles(backend);
    }

    // region profiles, profile editing, account, blacklist, fans and visits

    /*
     * A member's public profile (a signed-in viewer's visit is recorded), editing one's own profile
     * (nickname, signature, birthday, figure photos; the avatar is PartnerRoutes' /api/v2/member/bc/icon),
     * the account page and the phone change (codes as at sign-in), the blacklist, fans and following
     * (FoundRoutes' /api/collect/bc/done follows), and visits.
     * Tables: members (birthday, figures: the photos a partner shows), blacks (memberId blocked
     * targetId), collects (memberId follows targetId), browses (memberId viewed targetId: number of
     * visits, lastTime).
     */
    private static void registerProfiles(BackendStub backend) {
        backend.route("get", "/api/v2/member/ano/home", call -> {
            JSONObject member = memberOf(backend, call.param("id"));
            String id = member.getString("memberId");
            if (call.member != null && !id.equals(call.member.getString("memberId"))) {
                visit(backend, call.member, id);
            }
            return home(backend, member, call.member, call.param("sort"));
        });

        // Blacklist state of a member, with what the chat settings show of him.
        backend.route("get", "/api/member/bc/inBlack", call -> {
            JSONObject target = memberOf(backend, call.param("to"));
            JSONObject data = card(target);
            data.put("black", related(backend, "blacks", call.requireMember(), target.getString("memberId")) != null);
            return data;
        });

        // value 1 blocks the member "to", 0 unblocks him.
        backend.route("post", "/api/member/bc/pull/black", call -> {
            JSONObject me = call.requireMember();
            JSONObject target = memberOf(backend, call.param("to"));
            if (target.getString("memberId").equals(me.getString("memberId"))) throw new BackendStub.Reply(BackendStub.FAIL, "自己不能拉黑自己");
            JSONObject row = related(backend, "blacks", me, target.getString("memberId"));
            if (call.intParam("value", 1) == 1 && row == null) {
                row = new JSONObject(true);
                row.put("memberId", me.getString("memberId"));
                row.put("targetId", target.getString("memberId"));
                backend.table("blacks").add(row);
            } else if (call.intParam("value", 1) == 0 && row != null) {
                backend.table("blacks").remove(row);
            }
            return null;
        });

        backend.route("get", "/api/member/bc/black", call -> {
            JSONArray list = new JSONArray();
            String me = call.requireMember().getString("memberId");
            for (JSONObject row : rows(backend.table("blacks"))) {
                if (!me.equals(row.getString("memberId"))) continue;
                JSONObject card = card(BackendStub.find(backend.table("members"), "memberId", row.getString("targetId")));
                card.put("black", true);
                list.add(card);
            }
            return list;
        });

        // type 1: my fans (collect: whether I follow them back); 2: the members I follow.
        backend.route("get", "/api/collect/bc/list", call -> {
            String me = call.requireMember().getString("memberId");
            boolean fans = call.intParam("type", 1) == 1;
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject row : rows(backend.table("collects"))) {
                if (!me.equals(row.getString(fans ? "targetId" : "memberId"))) continue;
                JSONObject other = BackendStub.find(backend.table("members"), "memberId", row.getString(fans ? "memberId" : "targetId"));
                if (other == null) continue;
                JSONObject card = card(other);
                card.put("collect", !fans || related(backend, "collects", call.member, other.getString("memberId")) != null);
                list.add(card);
            }
            return records(list, call);
        });

        // type 2: who visited me; 1: whom I visited. Latest first.
        backend.route("get", "/api/browse/bc/list", call -> {
            String me = call.requireMember().getString("memberId");
            boolean visitors = call.intParam("type", 1) == 2;
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject row : rows(backend.table("browses"))) {
                if (!me.equals(row.getString(visitors ? "targetId" : "memberId"))) continue;
                JSONObject other = BackendStub.find(backend.table("members"), "memberId", row.getString(visitors ? "memberId" : "targetId"));
                if (other == null) continue;
                JSONObject card = card(other);
                card.put("number", row.getIntValue("number") == 0 ? 1 : row.getIntValue("number"));
                card.put("lastTime", row.getString("lastTime"));
                list.add(0, card);
            }
            return records(list, call);
        });

        // The own profile as the edit pages read it (customer and partner editors).
        backend.route("get", "/api/v2/member/b/user", call -> editable(call.requireMember()));
        backend.route("get", "/api/v2/member/bc/info", call -> editable(call.requireMember()));

        backend.route("put", "/api/v2/member/bc/nickname", call -> {
            String nickname = call.param("nickname");
            if (nickname == null || nickname.trim().isEmpty()) throw new BackendStub.Reply(BackendStub.FAIL, "昵称不能为空");
            call.requireMember().put("nickname", nickname);
            return null;
        });

        backend.route("put", "/api/v2/member/bc/signature", call -> {
            String signature = call.param("signature");
            if (signature == null || signature.trim().isEmpty()) throw new BackendStub.Reply(BackendStub.FAIL, "个性签名不能为空");
            call.requireMember().put("personalizedSignature", signature);
            return null;
        });

        // yyyy-MM-dd; the age follows from it.
        backend.route("put", "/api/v2/member/bc/birthday", call -> {
            java.time.LocalDate birthday;
            try {
                birthday = java.time.LocalDate.parse(String.valueOf(call.param("birthday")));
            } catch (java.time.format.DateTimeParseException e) {
                throw new BackendStub.Reply(BackendStub.FAIL, "生日格式错误");
            }
            JSONObject me = call.requireMember();
            me.put("birthday", birthday.toString());
            me.put("age", java.time.Period.between(birthday, java.time.LocalDate.now()).getYears());
            return null;
        });

        // The figure photos, as a comma list of addresses.
        backend.route("put", "/api/v2/member/bc/figure", call -> {
            String figure = call.param("figure");
            JSONArray urls = new JSONArray();
            for (String url : (figure == null ? "" : figure).split(",")) if (!url.isEmpty()) urls.add(url);
            call.requireMember().put("figures", urls);
            return null;
        });

        backend.route("get", "/api/v2/member/bc/getAccountInfo", call -> {
            JSONObject me = call.requireMember();
            JSONObject data = new JSONObject(true);
            data.put("nickname", me.getString("nickname"));
            data.put("phone", me.getString("phone"));
            data.put("wxBind", me.getString("unionid") != null);
            return data;
        });

        // Step 1 of the phone change: the code sent to the bound phone.
        backend.route("get", "/api/v2/member/bc/checkOldMobile", call -> {
            checkCode(backend, call.requireMember().getString("phone"), call.param("code"));
            return null;
        });

        // Step 2: the code sent to the new phone, which no other member may hold.
        backend.route("put", "/api/v2/member/bc/changeMobile", call -> {
            JSONObject me = call.requireMember();
            String phone = call.param("phone");
            JSONObject holder = BackendStub.find(backend.table("members"), "phone", phone);
            if (holder != null && !holder.getString("memberId").equals(me.getString("memberId"))) throw new BackendStub.Reply(BackendStub.FAIL, "该手机号已被绑定");
            checkCode(backend, phone, call.param("code"));
            me.put("phone", phone);
            return null;
        });
    }

    private static JSONObject memberOf(BackendStub backend, String id) throws BackendStub.Reply {
        JSONObject member = id == null ? null : BackendStub.find(backend.table("members"), "memberId", id);
        if (member == null) throw new BackendStub.Reply(BackendStub.FAIL, "用户不存在");
        return member;
    }

    /** The row of table (blacks, collects, browses) from me to targetId, or null. */
    private static JSONObject related(BackendStub backend, String table, JSONObject me, String targetId) {
        if (me == null) return null;
        for (JSONObject row : rows(backend.table(table))) {
            if (me.getString("memberId").equals(row.getString("memberId")) && targetId.equals(row.getString("targetId"))) return row;
        }
        return null;
    }

    private static void visit(BackendStub backend, JSONObject viewer, String viewed) {
        JSONObject row = related(backend, "browses", viewer, viewed);
        if (row == null) {
            row = new JSONObject(true);
            row.put("memberId", viewer.getString("memberId"));
            row.put("targetId", viewed);
        } else {
            // A visit before the number was kept counts as one; the latest visit goes last.
            row.put("number", Math.max(1, row.getIntValue("number")));
            backend.table("browses").remove(row);
        }
        backend.table("browses").add(row);
        row.put("number", row.getIntValue("number") + 1);
        row.put("lastTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
    }

    /** A member as the lists (fans, visits, blacklist, chat settings) show him. */
    private static JSONObject card(JSONObject member) {
        JSONObject card = new JSONObject(true);
        card.put("id", member.getString("memberId"));
        card.put("memberId", member.getString("memberId"));
        card.put("no", member.getString("no"));
        card.put("nickname", member.getString("nickname"));
        card.put("icon", member.getString("icon") == null ? "" : member.getString("icon"));
        card.put("gender", member.getIntValue("gender"));
        card.put("age", member.getIntValue("age"));
        String signature = member.getString("personalizedSignature");
        card.put("personalizedSignature", signature == null ? "" : signature);
        card.put("view", member.getJSONObject("view"));
        return card;
    }

    /** The profile page: the member, his photos, fans, whether the viewer follows him, his active skills (sort first). */
    private static JSONObject home(BackendStub backend, JSONObject member, JSONObject viewer, String sort) {
        String id = member.getString("memberId");
        JSONObject data = new JSONObject(true);
        data.put("id", id);
        data.put("nickname", member.getString("nickname"));
        data.put("avatar", member.getString("icon"));
        JSONArray avatars = new JSONArray();
        avatars.add(member.getString("icon"));
        if (member.getJSONArray("figures") != null) avatars.addAll(member.getJSONArray("figures"));
        data.put("avatars", avatars);
        data.put("gender", member.getIntValue("gender"));
        data.put("age", member.getIntValue("age"));
        data.put("constellation", member.getString("constellation"));
        data.put("active", "最近活跃");
        int fans = 0;
        for (JSONObject row : rows(backend.table("collects"))) if (id.equals(row.getString("targetId"))) fans++;
        data.put("fans", fans);
        data.put("collect", related(backend, "collects", viewer, id) != null);
        data.put("role", member.getString("role"));
        JSONObject info = new JSONObject(true);
        info.put("no", member.getString("no"));
        info.put("signature", member.getString("personalizedSignature"));
        data.put("info", info);
        data.put("view", member.getJSONObject("view"));
        JSONArray services = new JSONArray();
        for (JSONObject skill : rows(backend.table("skills"))) {
            if (!id.equals(skill.getString("memberId"))) continue;
            if (skill.getInteger("status") != null && skill.getIntValue("status") != 1) continue;
            JSONObject category = BackendStub.find(backend.table("categories"), "id", skill.getString("game"));
            JSONObject label = skill.getJSONObject("label");
            JSONObject service = new JSONObject(true);
            service.put("id", skill.getString("id"));
            service.put("name", category != null ? category.getString("name") : label == null ? "" : label.getString("name"));
            service.put("pic", category == null ? null : category.getString("pic"));
            service.put("dan", label == null ? "" : label.getString("name"));
            service.put("score", skill.getString("score"));
            service.put("receive", skill.getIntValue("receiveCount"));
            service.put("voiceUrl", skill.getJSONObject("voiceUrl"));
            for (String key : new String[]{"amtPrice", "discount", "priceAfterDiscount", "priceAfterDiscountText", "unit"}) {
                service.put(key, skill.getString(key));
            }
            if (skill.getString("id").equals(sort)) services.add(0, service); else services.add(service);
        }
        data.put("services", services);
        return data;
    }

    /** The own profile for the edit pages; head state 1 under review, 2 refused (info.icon 0, 2 or -1). */
    private static JSONObject editable(JSONObject me) {
        JSONObject data = new JSONObject(true);
        data.put("nickname", me.getString("nickname"));
        data.put("birthday", me.getString("birthday"));
        data.put("signature", me.getString("personalizedSignature"));
        data.put("gender", me.getInteger("gender"));
        Integer review = me.getJSONObject("info") == null ? null : me.getJSONObject("info").getInteger("icon");
        JSONObject head = new JSONObject(true);
        head.put("url", me.getString("icon"));
        head.put("state", review == null || review == 1 ? 0 : review == 0 ? 1 : 2);
        data.put("head", head);
        JSONObject figures = new JSONObject(true);
        figures.put("urls", me.getJSONArray("figures") == null ? new JSONArray() : me.getJSONArray("figures"));
        figures.put("state", 0);
        data.put("figures", figures);
        return data;
    }

    // endregion

    /** The code last sent to the phone; it is used up by a sign-in. */
    private static void checkCode(BackendStub backend, String phone, String code) throws BackendStub.Reply {
        JSONObject row = phone == null ? null : BackendStub.find(backend.table("checkCodes"), "mobile", phone);
        if (row == null || code == null || !code.equals(row.getString("code"))) {
            throw new BackendStub.Reply(BackendStub.FAIL, "验证码错误");
        }
        backend.table("checkCodes").remove(row);
    }

    private static JSONObject newMember(BackendStub backend, String phone) {
        int next = 30001;
        for (int i = 0; i < backend.table("members").size(); i++) {
            String id = backend.table("members").getJSONObject(i).getString("memberId");
            if (id != null && id.matches("\\d+")) next = Math.max(next, Integer.parseInt(id) + 1);
        }
        String memberId = String.valueOf(next);
        JSONObject member = new JSONObject(true);
        member.put("memberId", memberId);
        member.put("id", memberId);
        member.put("no", memberId);
        member.put("nickname", "");
        member.put("phone", phone);
        member.put("role", "1");
        member.put("admin", false);
        member.put("status", 1);
        member.put("income", "0.00");
        member.put("authState", -1);
        member.put("face", false);
        member.put("isCom", "0");
        JSONObject info = new JSONObject(true);
        info.put("authc", "-1");
        info.put("game", "-1");
        info.put("icon", 0);
        member.put("info", info);
        JSONObject view = new JSONObject();
        view.put("image", "");
        member.put("view", view);
        member.put("subscript", 0);
        backend.table("members").add(member);
        return member;
    }

    /** A new token, the IM account's token and the sign-in time; answers the member's profile. */
    private static JSONObject signIn(BackendStub backend, JSONObject member) {
        backend.issueToken(member);
        if (member.getString("netToken") == null) {
            member.put("netToken", UUID.randomUUID().toString().replace("-", ""));
        }
        member.put("lastTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        return profile(member);
    }

    /** The member as the app stores it; seed members without isCom have a complete profile. */
    private static JSONObject profile(JSONObject member) {
        JSONObject profile = new JSONObject(true);
        profile.putAll(member);
        if (profile.getString("isCom") == null) profile.put("isCom", "1");
        return profile;
    }
}
