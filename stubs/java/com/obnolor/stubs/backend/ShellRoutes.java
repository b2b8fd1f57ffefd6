/*
 * Part of the backend stand-in (see BackendStub): the paths of the app shell (com.obnolor.obnolor).
 * A push notification the member opens marks its message read.
 * Tables (shell.json): messages (a member's notices: msgId, memberId, type as MsgType's id,
 * title, content, orderId, sendTime; readTime stays null until the message is read).
 */
package com.obnolor.stubs.backend;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class ShellRoutes {

    private ShellRoutes() {
    }

    static void register(BackendStub backend) {
        backend.seed("shell.json");

        // Marks one of the member's messages read (PushReceiver, NoticeListDelegate).
        backend.route("put", "/api/message/bc/read", call -> {
            JSONObject member = call.requireMember();
            JSONObject message = BackendStub.find(backend.table("messages"), "msgId", call.param("msgId"));
            if (message == null || !member.getString("memberId").equals(message.getString("memberId"))) {
                throw new BackendStub.Reply(BackendStub.FAIL, "消息不存在");
            }
            if (message.getString("readTime") == null) {
                message.put("readTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            }
            return null;
        });
    }
}
