/*
 * Holds one chat room's display data; every field has a default, so an instance can be built with
 * no arguments.
 */
package com.obnolor.module.chat.room.entities

data class MyChatRoomView(
    val id: String = "",
    val name: String = "",
    val image: String = "",
    val type: String = "",
    val status: Int? = null,
    val valid: Boolean = false,
    val notice: String = "",
    val welcome: String = "",
    val broadcast: String = "",
    val chatRoomId: String = "",
    val creatorId: String = "",
    val nickname: String = "",
    val onlineUserCount: Int = 0,
    val follow: Boolean = false,
    val followCount: Int = 0,
    val hot: String = "0"
)
