/*
 * Part of the backend stand-in (see BackendStub): module.member's feedback, help articles and
 * reports of a member. Feedback needs a type and a text, a report a reason and the member reported;
 * both keep the pictures' URLs (uploaded before, see CoreRoutes).
 * Tables (help.json): feedbackGroups (groupNo, name), feedbackTypes (id, name), helps (name, url),
 * tipReasons (id, name); feedbacks and tips are what members sent.
 */
package com.obnolor.stubs.backend;

import com.alibaba.fastjson.JSONObject;

final class HelpRoutes {

    private HelpRoutes() {
    }

    static void register(BackendStub backend) {
        backend.seed("help.json");

        backend.route("get", "/api/feedback/ano/groups", call -> records(backend, "feedbackGroups"));
        backend.route("get", "/api/feedback/ano/types", call -> records(backend, "feedbackTypes"));
        backend.route("post", "/api/feedback/bc/apply", call -> {
            JSONObject me = call.requireMember();
            String typeIds = call.param("typeId");
            if (typeIds == null || typeIds.isEmpty()) throw new BackendStub.Reply(BackendStub.FAIL, "请选择一个反馈类型");
            for (String id : typeIds.split(",")) {
                if (BackendStub.find(backend.table("feedbackTypes"), "id", id) == null) {
                    throw new BackendStub.Reply(BackendStub.FAIL, "反馈类型不存在");
                }
            }
            String content = call.param("content");
            if (content == null || content.isEmpty()) throw new BackendStub.Reply(BackendStub.FAIL, "意见描述不能为空");
            JSONObject feedback = new JSONObject(true);
            feedback.put("memberId", me.getString("memberId"));
            feedback.put("typeId", typeIds);
            feedback.put("content", content);
            feedback.put("pics", call.param("pics"));
            backend.table("feedbacks").add(feedback);
            return null;
        });

        backend.route("get", "/api/v2/help/bc/list", call -> backend.table("helps"));

        backend.route("get", "/api/tip/ano/reasons", call -> records(backend, "tipReasons"));
        backend.route("post", "/api/tip/c/apply", call -> {
            JSONObject me = call.requireMember();
            String reasonIds = call.param("itemReasonIds");
            if (reasonIds == null || BackendStub.find(backend.table("tipReasons"), "id", reasonIds) == null) {
                throw new BackendStub.Reply(BackendStub.FAIL, "请选择一个举报理由");
            }
            String memberId = call.param("itemId");
            if (memberId == null || BackendStub.find(backend.table("members"), "memberId", memberId) == null) {
                throw new BackendStub.Reply(BackendStub.FAIL, "举报的用户不存在");
            }
            JSONObject tip = new JSONObject(true);
            tip.put("memberId", me.getString("memberId"));
            tip.put("itemId", memberId);
            tip.put("itemReasonIds", reasonIds);
            tip.put("reason", call.param("reason"));
            tip.put("pics", call.param("pics"));
            backend.table("tips").add(tip);
            return null;
        });
    }

    private static JSONObject records(BackendStub backend, String table) {
        JSONObject data = new JSONObject(true);
        data.put("records", backend.table(table));
        return data;
    }
}
