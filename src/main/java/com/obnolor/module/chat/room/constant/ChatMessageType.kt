/*
 * Defines the integer codes that tag chat-room messages. The kinds covered are chat text,
 * announcements and notices, seat and microphone changes, muting, opening or closing the chat
 * board, order dispatch events, follows, and signals to refresh lists, gifts and room info. Each
 * constant is a plain Int with its own value, so one code names exactly one kind of message.
 */
package com.obnolor.module.chat.room.constant

/**
 * The constants are `val` properties of an object, not `const val`. Each one is read through the
 * singleton at run time and cannot be used where a compile-time constant is required, such as an
 * annotation argument. The values cover 0 and 2 through 33, so no code is 1, plus 999.
 */
object ChatMessageType {
    /**
     * 通知
     */
    val ANNOUNCEMENT = 0
    /**
     * 聊天
     */
    val CHAT = 2
    /**
     * 通知
     */
    val NOTICE = 3
    /**
     * 房间用户列表刷新
     */
    val NOTICE_REFRESH = 4
    /**
     * 拒绝上麦
     */
    val REFUSED_APPLY = 5

    /**
     * 自动下麦
     */
    val AUTO_OFF_MIC = 6


    /**
     * 禁言单个用户
     */
    val FORBIDDEN_WORDS = 7
    /**
     * 解除禁言单个用户
     */
    val UN_FORBIDDEN_WORDS = 8
    /**
     * 关闭聊天室的聊天面板
     */
    val CLOSE_CHAT_BOARD = 9
    /**
     *开始聊天室的聊天面板
     */
    val OPEN_CHAT_BOARD = 10


    /**
     * 接了派单
     */
    val BEGIN_SEND_ORDER = 11
    /**
     * 停止派单
     */
    val STOP_SEND_ORDER = 12
    /**
     * 派单到期
     */
    val EXPIRE_SEND_ORDER = 13

    /**
     * 上麦消息推送
     */
    val ON_MIC = 14

    /**
     * 下麦消息推送
     */
    val OFF_MIC = 15
    /**
     * 抱麦列表刷新
     */
    val REFRESH_APPLY_LIST = 16
    /**
     * 房管列表刷新
     */
    val REFRESH_MANGER = 17
    /**
     * 用户加入
     */
    val USER_JOIN = 18
    /**
     *用户退出
     */
    val USER_LEAVE = 19
    /**
     *用户关闭自己的麦
     */
    val CLOSE_MIC = 20
    /**
     * 用户打开自己的麦
     */
    val OPEN_MIC = 21
    /**
     * 锁麦
     */
    val LOCK_MIC = 22
    /**
     * 解锁麦
     */
    val UNLOCK_MIC = 23
    /**
     * 禁言玩家
     */
    val USER_FORBIDDEN = 24
    /**
     * 刷新礼物数量
     */
    val REWORD_GIFT = 25
    /**
     * 关注用户
     */
    val USER_KEEP = 26
    /**
     * 取消关注用户
     */
    val USER_UN_KEEP = 27
    /**
     * 聊天室通知
     */
    val CHAT_ROOM_NOTIFICATION = 28
    /**
     * 刷新排队列表
     */
    val REFRESH_WAIT_QUEUE = 29

    /**
     * 刷新当前房间信息
     */
    val REFRESH_ROOM_INFO = 30
    /**
     * 刷新礼物来源
     */
    val REFRESH_GIFT_NOTIFICATION = 31
    /**
     * 清除麦位列表（房主)
     */
    val CLEAR_SEAT_LIST = 32
    /**
     * 清除屏幕(房主)
     */
    val CLEAR_SCREEN= 33



    /**
     * At 999 this value sits far above the 0 to 33 range of the other codes, so further sequential
     * codes after 33 will not collide with it.
     */
    val WELCOME_MESSAGE = 999
}
