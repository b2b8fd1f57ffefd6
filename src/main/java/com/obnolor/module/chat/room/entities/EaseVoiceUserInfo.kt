/*
 * Holds a seat occupant's profile and permission flags, with defaults for every property so a
 * no-argument instance can be built.
 */
package com.obnolor.module.chat.room.entities

/**
 * Only view may be null, and it starts as null.
 */
data class EaseVoiceUserInfo(
    var gender: Int = 0,
    var icon: String = "",
    var nickname: String = "",
    var memberId: String = "",
    var role: String = "",
    var age: String = "",
    var userStay: Boolean = false,
    var userClose: Boolean = false,
    var userLock: Boolean = false,
    var userManager: Boolean = false,
    var userHost: Boolean = false,
    var view: EaseVoiceUserTheme? = null
)
