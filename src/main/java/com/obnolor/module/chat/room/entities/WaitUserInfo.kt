package com.obnolor.module.chat.room.entities

/**
 * One member waiting for a seat (an entry of the waiting list's applyUsers). sign marks an
 * audition request; serialId is the seat asked for. All fields have defaults for Moshi.
 */
data class WaitUserInfo(
    var memberId: String = "",
    var nickname: String = "",
    var icon: String = "",
    var gender: Int = 0,
    var sign: Boolean = false,
    var serialId: String = "",
    var type: Int = 0
)
