/*
 * Holds one ranked room member; charm and diamond are strings, and absent fields default to zero
 * or empty.
 */
package com.obnolor.module.chat.room.entities

data class RoomRankListBean(
    val age: Int = 0,
    val avatar: String = "",
    val charm: String = "",
    val diamond: String = "",
    val gender: Int = 0,
    val icon: String = "",
    val identity: String = "",
    val level: Int = 0,
    val memberId: String = "",
    val nickname: String = ""
)
