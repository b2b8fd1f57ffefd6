package com.obnolor.module.chat.room.entities;

import java.io.Serializable;

import lombok.Data;

/**
 * description: 房间成员
 */
@Data
public class ChatRoomUsers implements Serializable {
    /**
     * 用户id
     */
    String memberId;
    /**
     * 昵称
     */
    String nickname;
    /**
     * 头像
     */
    String avatar;
    /**
     * 用户麦位
     */
    int order;
    /**
     * 麦位开关，true为开麦。
     */
    boolean talk;

    /**
     * 自定义用户id
     */
    String id;
    /**
     * 用户状态，true：存在，false：非存在
     */
    boolean userStay;
    /**
     * 是否为管理员，true：管理员
     */
    boolean userManager;
    /**
     * 当前用户是否被禁，true：被禁
     */
    boolean userClose;
    /**
     * 是否为房主，true：房主
     */
    boolean userHost;
    /**
     * 是否锁屏，true：锁屏
     */
    boolean userLock;
}
