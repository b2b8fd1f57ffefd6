package com.obnolor.module.chat.room.entities

/**
 * All fields have defaults, so it builds with no arguments; only status is nullable.
 */
data class NeteaseChatRoom(
    //房间公告
    var broadcast: String = "",
    //云信房间id
    var chatRoomId: String = "",
    //房间id
    var id: String = "",
    //房间头像
    var image: String = "",
    //房间名称
    var name: String = "",
    //房间通知
    var notice: String = "",
    //状态
    var status: Int? = null,
    //房间类型
    var type: String = "",
    //是否有效
    var valid: Boolean = false,
    //欢迎内容
    var welcome: String = ""
)
