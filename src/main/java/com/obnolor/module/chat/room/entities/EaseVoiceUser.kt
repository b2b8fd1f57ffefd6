package com.obnolor.module.chat.room.entities

//麦位其他配置信息
data class EaseVoiceUser(
    var id:String = "",
    var index: Int = -1,
    var canTalk: Boolean = false,
    var bossSeat: Boolean = false,
    var emptySeat: Boolean = true,
    var status: Boolean = false,
    var close: Boolean = false,
    var lock: Boolean = false,
    var order: Int = 0,
    var userInfo: EaseVoiceUserInfo = EaseVoiceUserInfo()
)
