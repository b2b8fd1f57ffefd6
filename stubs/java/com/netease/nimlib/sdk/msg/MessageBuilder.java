// Stand-in for NetEase IM SDK's MessageBuilder: the SDK can't be had here; only the members this app calls.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.standin.LocalIm;
import com.netease.nimlib.standin.LocalMessage;

public class MessageBuilder {

    private MessageBuilder() {
    }

    /** A text message from the signed-in account to sessionId, stamped now. */
    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        return new LocalMessage(sessionId, sessionType, MsgTypeEnum.text, text, LocalIm.getAccount(),
                System.currentTimeMillis());
    }
}
