package com.obnolor.module.chat.room.entities

/**
 * A member whose seat request a manager agrees to: who, and which seat (serialId may be null or
 * empty, then the server picks one).
 */
data class ApplyUsers(
    var memberId: String = "",
    var nickname: String? = null,
    var icon: String? = null,
    var serialId: String? = null
)
