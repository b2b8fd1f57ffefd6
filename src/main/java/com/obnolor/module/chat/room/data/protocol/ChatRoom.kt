package com.obnolor.module.chat.room.data.protocol

/**
 * Only status has no default and must always be supplied. String fields are nullable but default
 * to empty, so readers should handle both null and empty.
 */
data class ChatRoom(
    val broadcast: String? = "", // 房间广播消息
    val chatRoomId: String? = "",
    val creatorId: String? = "", // 聊天室创建者id
    val name: String? = "", // 聊天室名称
    val id: String? = "", // 聊天室id  号码
    val status: Int, //聊天室状态的标识
    val valid: Boolean = false,
    val notice: String? = "", // 聊天室通告  或公告
    val onlineUserCount: Int = 0, // 聊天室内在线人数
    val followCount: Int = 0, // 关注人数
    val nickname: String? = "", // 昵称
    val memberId: String? = "",
    val image: String? = "", // 聊天室背景
    val talkerLimit: String? = "", // 禁言的倒计时
    val type: String? = "",  // 类型
    val welcome: String? = "",
    val affiliationsCount: Int = 0,
    val roomName: String? = "", // 聊天室的真实名称
)
