/*
 * Holds a chat room's details as a Lombok @Data bean, which generates getters, setters, equals,
 * hashCode and toString.
 */
package com.obnolor.corelibrary.entity;

import lombok.Data;

@Data
public class ChatRoomInfoBean {
    private Long id;
    private Long memberId;
    private Integer onlineNo; //在线人数修改
    /**
     * These text fields start as empty strings, so their getters return "" rather than null until
     * set.
     */
    private String roomName = "";
    private String notice = "";
    private String welcome = "";
    private String broadcast = "";
    private String image;
    private String roomId;
    private String ownerName;
    private String ownerAvatar;
    private String allowAudienceTalk;
    private int affiliationsCount;
    private boolean follow = false;
    private int followCount;
    private String hot;
    private Integer show;
    private String roomType;
    private Integer status;
    private Integer confrType;
    private String rtcConfrId;
}
