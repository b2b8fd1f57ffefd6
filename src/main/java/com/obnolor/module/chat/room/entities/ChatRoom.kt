package com.obnolor.module.chat.room.entities

/**
 * 聊天室实体类
 */
data class ChatRoom(

    var broadcast: String = "",
    // 聊天室id
    var chatRoomId: String = "",
    // 创建者的id
    var creatorId: String = "",
    // 名称
    var name: String = "",
    var id: String = "",
    // 聊天室状态
    var status: Int? = null,
    var varid: Boolean = false,
    var notice: String = "",
    // 在线人数
    var onlineUserCount: Int = 0,
    // 粉丝数
    var followCount: Int = 0,
    // 用户的昵称
    var nickname: String = "",
    // 用户id
    var memberId: String = "",
    // 图片
    var image: String = "",
    var talkerLimit: String = "",
    // 类型
    var type: String = "",
    var welcome: String = "",
    var affiliationsCount: Int = 0,
    // 聊天室名字
    var roomName: String = ""

)
