package com.obnolor.module.chat.room.constant;

/**
 * description: 系统通知
 */
public final class ChatSystemNotice {
}
