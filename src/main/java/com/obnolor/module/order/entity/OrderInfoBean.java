/*
 * A serializable data holder for one order as shown to a member: amounts, times, status flags,
 * settlement images and the order's comment. Lombok generates its accessors, equals/hashCode and
 * toString.
 */
package com.obnolor.module.order.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Lombok names the boolean getters isUserIsMark, isPartnerIsMark and isAppeal. equals and hashCode
 * cover every field, including comments.
 */
@Setter
@ToString
@Getter
@EqualsAndHashCode
public class OrderInfoBean implements Serializable {

    private String nickname;

    private String memberId;

    private String serviceId;

    private String pic;

    private String icon;

    /**
     * Primitive int fields default to 0 when unset, so 0 cannot be told apart from a missing
     * value.
     */
    private int gender;

    private Date createTime;

    private String orderSn;

    private int orderNum;

    private String serviceTime;

    private Date startTime;

    private String amount;

    private String note;

    private String name;

    private String orderId;

    private int status;

    private String text;

    private Long commentId;

    private ArrayList<String> settleImages;

    private String lateAmount;

    private Comment comments;

    private String refundNo;

    private String mark;

    private boolean userIsMark;

    /**
     * true:已经评价
     * false:未评价
     */
    private boolean partnerIsMark;

    private String no;

    /**
     * true:表示已经申诉
     * false:表示还未申诉
     */
    private boolean appeal;

    private double score;

    private String couponId;

    private String favAmount;

    private String shouldAmount;

    /**
     * Wrapper types here may stay null, unlike the primitive int fields.
     */
    private Integer orderType;

    private String gameNickname;

    private Integer flag;

    private Integer subStatus;

    private Integer unit;

    /**
     * Comment is a non-static inner class, so each instance holds a reference to its enclosing
     * OrderInfoBean. Serializing a Comment therefore also writes that outer bean.
     */
    @Data
    @ToString
    public class Comment implements Serializable {

        /**
         * The fixed id keeps serialized Comments readable after compatible field changes; the
         * outer class declares none.
         */
        private static final long serialVersionUID = 1L;
        private Long id;

        private Long memberIdP;

        private Long memberIdB;

        private Integer isAno;

        private String commentInt;

        private String pics;

        private String content;

        private Integer delStatus;

        private Date createTime;

        private Date delTime;

        private Long orderId;

        private Long serviceId;

        private String mark;

        private Integer who;
    }
}
