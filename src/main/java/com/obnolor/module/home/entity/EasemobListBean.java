/*
 * Lombok data holder for one conversation row: the peer's details, the last message, its time and
 * the unread count.
 */
package com.obnolor.module.home.entity;

import lombok.Data;

@Data
public class EasemobListBean {

    private String icon;
    private String id;
    private String nickname;
    private Integer gender;
    private String lastMessage;
    private String timeStr;
    private long time;
    private int unRead;

    /**
     * Defaults to "0" rather than null.
     */
    private String cus = "0";

}
