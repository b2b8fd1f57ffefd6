/*
 * Enumerates the operations offered on a voice-room seat or on the room itself. Each entry carries
 * an integer code, a short label and a longer note, and the note is empty for some entries.
 */
package com.obnolor.module.chat.room.emnus

enum class SeatOperationEnum(var code: Int, var text: String, var note: String) {
    UP_SEAT_ADMIN(0, "管理员上麦", "管理员直接上麦"),
    UP_SEAT(1, "上麦", "观众上麦申请"),
    SET_USER_UP_SEAT(2, "抱用户上麦", "管理员抱用户上麦操作"),
    SET_USER_DOWN_SEAT(3, "抱用户下麦", "管理员抱用户下麦操作"),
    USER_PROFILE(4, "查看主页", ""),
    USER_DISABLE(5, "用户封禁", "管理员拉黑用户禁止进入房间"),
    USER_UNDISABLE(6, "解除封禁", "解除 - 管理员拉黑用户禁止进入房间"),
    USER_OFF_SEND_MESSAGE(7, "用户禁言", "管理员禁止用户公屏打字"),
    USER_ON_SEND_MESSAGE(8, "解除禁言", "管理员解除限制打字"),
    USER_SET_CANDIDATE(9, "设置暂留", "管理员设置陪玩为候选人"),
    UN_USER_SET_CANDIDATE(10, "取消暂留", "管理员取消候选人"),
    CLOSE(11, "设置锁麦", "管理员锁麦禁止上麦"),
    OPEN_CLOSE(12, "解除锁麦", "管理员解除锁麦"),
    SET_ON_MIKE(13, "解除闭麦", "管理员设置该麦序不能说话"),
    SET_OFF_MIKE(14, "设置闭麦", "管理员设置解除该麦序限制"),
    SET_USER_MANAGER(15, "设置管理员", ""),
    SET_USER_AUDIENCE(16, "取消管理员", ""),
    /**
     * Codes skip from 16 to 97, so a code is not the entry's ordinal position; look entries up by
     * code, not by index.
     */
    ROOM_MINIMIZE(97, "最小化房间", ""),
    ROOM_EXIT(98, "退出房间", ""),
    SWITCH_RECEIVER(99, "切换至听筒", ""),
    SWITCH_SPEAKER(100, "切换至扬声器", "")
}
