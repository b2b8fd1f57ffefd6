/*
 * A mutable Lombok @Data bean that carries one order entry's times, status codes, amount, marks
 * and identifiers.
 */
package com.obnolor.module.order.entity;

import java.util.Date;

import lombok.Data;

@Data
public class OrderItemBean {
    private Date createTime;
    /**
     * The int fields status, number, orderType, flag and subStatus default to 0, while gender can
     * stay null.
     */
    private int status;
    private String nickname;
    private String icon;
    private Date serviceStartTime;
    private String serviceTime;
    private String serviceId;
    private String orderId;
    private int number;
    private String amount;
    private String text;
    private Integer gender;
    private String refundNo;
    private String mark;
    private boolean partnerIsMark;
    private boolean appeal;
    private boolean userIsMark;
    private String no;
    private int orderType;
    private int flag;
    private int subStatus;
}
