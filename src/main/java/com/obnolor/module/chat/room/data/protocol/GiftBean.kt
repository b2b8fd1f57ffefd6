package com.obnolor.module.chat.room.data.protocol

/**
 * selected is mutable and counts in equals and hashCode, so toggling it changes equality.
 */
data class GiftBean(
    val givingName: String = "",  // 礼物名称
    val icon: String = "",  // 礼物图标
    val id: Int = 0,  // 礼物ID
    val specialEffects: String = "",  // 特殊效果
    val type: Int = 0,  // 礼物类型
    val value: Int = 0,  // 礼物价值
    val packNum: Int = 0, // 礼物数量
    var selected: Boolean = false
)
