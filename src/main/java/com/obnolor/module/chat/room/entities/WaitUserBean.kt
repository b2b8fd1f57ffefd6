/*
 * Holds an isMe flag, false by default, and an applyUsers list of WaitUserInfo that defaults to
 * null.
 */
package com.obnolor.module.chat.room.entities

data class WaitUserBean(
    var isMe: Boolean = false,
    var applyUsers: MutableList<WaitUserInfo>? = null
)
