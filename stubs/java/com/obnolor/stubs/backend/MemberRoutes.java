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

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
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
    }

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
