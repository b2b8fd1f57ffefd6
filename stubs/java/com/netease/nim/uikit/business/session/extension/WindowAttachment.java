// Stand-in for the custom message attachment of the app's NetEase UI kit (the kit and its session
// extensions are not in the tree, README): a chat message carrying order and service cards.
package com.netease.nim.uikit.business.session.extension;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.entity.imChatOrder.WindowBean;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * The cards of one message: the order of the WindowBean (SimpleOrderItemFragment) and each of its
 * services (SimpleSkillsItemFragment). The chat shows them in place of the message's text.
 */
public class WindowAttachment implements MsgAttachment {

    public static final String TYPE = "window";

    private final WindowBean window;

    public WindowAttachment(WindowBean window) {
        this.window = window;
    }

    public WindowBean getWindow() {
        return window;
    }

    /** {"type": "window", "data": the WindowBean}. */
    @Override
    public String toJson(boolean send) {
        JSONObject json = new JSONObject(true);
        json.put("type", TYPE);
        json.put("data", JSON.toJSON(window));
        return json.toJSONString();
    }
}
