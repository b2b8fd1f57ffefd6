package com.obnolor.module.chat.room.data.protocol

/**
 * 网易云聊天室
 * @param broadcast 广播内容
 * @param chatRoomId 聊天室ID
 * @param id ID
 * @param name 名称
 * @param notice 公告
 * @param status 状态
 * @param type 房间类型
 * @param welcome 欢迎消息
 */
data class NeteaseChatRoom(
    var broadcast: String,
    var chatRoomId: String,
    var id: String,
    var image: String,
    var name: String,
    var notice: String,
    var status: Int,
    var type: String,
    var valid: Boolean = false,
    var welcome: String
)
