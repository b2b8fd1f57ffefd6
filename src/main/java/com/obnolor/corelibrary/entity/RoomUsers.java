/*
 * Plain record of one member's place and state in a room; Lombok @Data generates getters, setters,
 * equals, hashCode and toString, and the record is Serializable.
 */
package com.obnolor.corelibrary.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class RoomUsers implements Serializable {
    private String id;
    private Long roomId;
    private String confrId;
    private String chatRoomId;
    private Long memberId;
    private String nickname;
    private String icon;
    private Integer manager = 0;    //是否是管理员
    private Integer host = 0;   //是否是主持人
    private Integer status = 0;   //连接状态
    private Integer type = 0;   //类型
    private Integer stay = 0;   //停留
    private Integer close = 0;  //关闭
    private Integer lock = 0;   //锁麦
    /**
     * A primitive int, so it can never be null and starts at 0.
     */
    private int index;  //麦位序号
}
