/*
 * Holds a previous ranked member, like a list entry without level or identity; absent fields
 * default to empty or zero.
 */
package com.obnolor.module.chat.room.entities

data class RoomRankPrevBean(
    val diamond: String = "",
    val charm: String = "",
    val gender: Int = 0,
    val icon: String = "",
    val nickname: String = "",
    val avatar: String = "",
    val age: Int = 0,
    val memberId: String = ""
)
