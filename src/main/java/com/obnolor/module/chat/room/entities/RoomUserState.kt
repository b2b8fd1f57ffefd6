package com.obnolor.module.chat.room.entities

/**
 * The signed-in member's role in a room (get /api/netease/bc/role). authority "LIMITED" means
 * muted by a manager: the public screen refuses its messages.
 */
data class RoomUserState(
    var role: String? = null,
    var authority: String? = null,
    var manager: Boolean = false,
    var host: Boolean = false
)
