package com.obnolor.module.chat.room.data.protocol

/**
 * 房间标签
 * @param hidden 是否隐藏
 * @param name 名字
 * @param type 类型
 */
data class LiveRoomLabels(val hidden: Boolean, val name: String, val type: String)
