/*
 * Holds one room user's profile and boolean room flags in a mutable data class; equality, copy and
 * toString cover every constructor field.
 */
package com.obnolor.module.chat.room.data.protocol

/**
 * Callers must pass age, icon, memberId, nickname, role, audienceInfo and dispatchInfo, which have
 * no defaults; both info objects may be null.
 */
data class RoomCurrentUser(
    var age: String,
    var gender: Int = 0,
    var icon: String,
    var memberId: String,
    var nickname: String,
    var role: String,
    var follow:Boolean=false,
    var userClose:Boolean=false,
    var userHost:Boolean=false,
    var userLock:Boolean=false,
    var userManager:Boolean=false,
    var userStay:Boolean=false,
    var userStatus:Boolean=false,
    var userScreen:Boolean=false,
    var audienceInfo: AudienceInfo?,
    var dispatchInfo: DispatchInfo?,
    var dispatch:Boolean=false,
)
