/*
 * Serializable room data built only through the Lombok-generated static factory apply(), then
 * filled through generated setters; @Data also supplies getters, equals, hashCode and toString.
 */
package com.obnolor.module.chat.room.entities;

import java.io.Serializable;

import lombok.AccessLevel;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 返回的房间实体类
 *
 */
@Data
@NoArgsConstructor(access = AccessLevel.PRIVATE, staticName = "apply")
public class ChatRoomView implements Serializable {
    private Long id;
    private Long memberId;
    private String name;
    private String notice;
    private String welcome;
    private String broadcast;
    private Integer status;
    private Integer show;
    private String confrId;
    private Integer confrType;
    /**
     * Every instance from apply() starts with "3" here, while the other reference fields start as
     * null.
     */
    private String roomType = "3";
    private String image;
    /**
     * Primitive int, so it reads 0 until set rather than null.
     */
    private int count;
    private String roomId;
    private String ownerName;
}
