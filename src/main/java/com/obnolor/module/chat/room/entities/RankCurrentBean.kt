/*
 * Holds one member's ranking entry as immutable fields; only avatar has no default and must be
 * passed.
 */
package com.obnolor.module.chat.room.entities

data class RankCurrentBean(
    val diamond: String = "",
    val charm: String = "",
    val gender: Int = 0,
    val level: String = "",
    val identity: String = "",
    val icon: String = "",
    val nickname: String = "",
    val avatar: String,
    val age: Int = 0,
    val memberId: String = ""
)
