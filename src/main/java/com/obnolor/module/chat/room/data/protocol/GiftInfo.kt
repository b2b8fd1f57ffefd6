package com.obnolor.module.chat.room.data.protocol

/**
 * Like GiftBean without packNum and selected, but every field must be supplied.
 */
data class GiftInfo(
    val givingName: String,  // 礼物名称
    val icon: String,  // 礼物图标
    val id: Int,  // 礼物ID
    val specialEffects: String,  // 特殊效果
    val type: Int,  // 礼物类型
    val value: Int  // 礼物价值
)
