/*
 * Serializable data holder for one notice message; Lombok @Data generates getters, setters,
 * equals, hashCode and toString over every field.
 */
package com.obnolor.module.home.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class NoticeMsgBean implements Serializable {
    private String msgId;
    private String title;
    private String content;
    private Integer status;
    private String sendTime;
    private String readTime;
    private String orderId;
    private Boolean rec;
    private String url;
    /**
     * subType and tag are primitive ints, so an unset value reads as 0, whereas status and rec can
     * be null.
     */
    private int subType;
    private int tag;
    private String gameName;
    private String icon;
    private String memberId;
    private String numStr;
    private String serviceTimeStr;
    private String statusOStr;
    private String type;
}
