/*
 * Chat room record holding its ids, owner, name, online count and thumbnail; Lombok @Data
 * generates the accessors, equals, hashCode and toString.
 */
package com.obnolor.module.chat.room.entities;

import lombok.Data;

/**
 * description: 聊天室实体
 */
@Data
public class ChatRoomEntity {

    /**
     * Kept apart from roomId; both fields take part in the generated equals and hashCode.
     */
    private String id;

    /**
     * 房间ID
     */
    private String roomId;

    /**
     * 房主id
     */
    private String creator;

    /**
     * 房间名称
     */
    private String name;

    /**
     * 在线人数
     */
    private int onlineUserCount;
    /**
     * 缩略图
     */
    private String thumbnail;
}
