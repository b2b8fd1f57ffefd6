/*
 * Groups the voice-room enums as nested types of one holder class: room type, member role, seat
 * state, seat up or down, and list kind. Each type pairs a code with a display message.
 */
package com.obnolor.module.chat.room.emnus

class VoiceConstant {

    enum class RoomType(code: String, message: String) {
        /**
         * RoomType codes are strings, unlike the Int codes of the other enums, so compare them
         * against values such as "0".
         */
        DISPATCH("0","派单"), TEAM("1", "车队"), MUSIC("2", "音乐"), OTHER("3", "其他");

        // Readable everywhere, writable only inside the module
        var code: String = code
            internal set

        var message: String = message
            internal set
    }

    enum class RoomRoleType(val code:Int, val message:String) {
        CREATOR(1, "创建者"), ADMIN(2, "管理员"), USER(3, "一般用户")
    }

    enum class RoomSeatType(val code:Int, val message:String) {
        CLOSE(0, "闭麦"), OPEN(1, "开麦"), LOCK(2, "锁麦"), UNLOCK(3, "解麦")
    }


    // 麦序类型
    enum class VoiceSeatType(val code: Int, val message: String) {
        DOWN(0, "下麦"), UP(1, "上麦")
    }

    enum class VoiceSpeaker(val code: Int, val message: String, val emptyText: String) {
        SEAT_BOSS_SPEAKER(1, "申请点单(老板)", "当前没有人点单~"),
        SEAT_PARTNER_SPEAKER(2, "陪玩申请上麦(试音)", "当前没有人试音~"),
        SEAT_PARTNER_TASK(3, "陪玩派单", "当前没有人试音")
    }

}
