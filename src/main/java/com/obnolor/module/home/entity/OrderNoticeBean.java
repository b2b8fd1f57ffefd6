/*
 * Lombok @Data holder for an order notice that repeats most NoticeMsgBean fields but is not
 * Serializable.
 */
package com.obnolor.module.home.entity;

import lombok.Data;

@Data
public class OrderNoticeBean {
    private String msgId;
    private String title;
    private String content;
    /**
     * status, type and rec are primitives defaulting to 0 or false, while orderType stays a
     * nullable Integer.
     */
    private int status;
    private int type;
    private String sendTime;
    private String readTime;
    private String orderId;
    private boolean rec;
    private String url;
    private String icon;
    private String gameName;
    private String serviceTimeStr;
    private String numStr;
    private String statusOStr;
    private Integer orderType;
}
