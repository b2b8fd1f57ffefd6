package com.obnolor.module.chat.room.data.protocol

/**
 * 礼物发送列表
 * @param avatar 头像
 * @param gender 性别
 * @param id id
 * @param nickname 名称
 */
data class GiftUser(
    val avatar: String,
    val gender: Int,
    val id: String,
    val memberId: String,
    val nickname: String,
    val order: Int,
    val roomId: Int,
    var selected: Boolean = false
)
