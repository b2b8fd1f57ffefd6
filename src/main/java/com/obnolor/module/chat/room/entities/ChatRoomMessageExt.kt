/*
 * Holds the extra fields of a NetEase chat room message as a message attachment, which is turned
 * into JSON by serializing the whole object with fastjson.
 */
package com.obnolor.module.chat.room.entities

import com.alibaba.fastjson.JSON
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment

/**
 * 聊天室消息附加信息
 */
class ChatRoomMessageExt : MsgAttachment {

    // 昵称
    var nickname: String? = null
    // 用户id
    var memberId: String? = null

    var toNickname: String? = null
    var toMemberId: String? = null
    // 图像
    var avatar: String? = ""
    var theme: String? = null
    var content: String? = null
    // 礼物图片地址
    var giftIconUrl: String? = null
    // 礼物数量
    var giftNum: Int? = null
    // 礼物名称
    var giftName: String? = null
    var type: Int = 0

    var role: Int = 3

    var expire: String? = null
    // 用户的贵族等级
    var nobleGrade: Int? = 0

    var nobleToGrade: Int? = 0

    /**
     * The send flag is ignored, so the same JSON is produced whether or not the message is being
     * sent.
     */
    override fun toJson(send: Boolean): String {
        return JSON.toJSONString(this)
    }
}
