/*
 * Serializable holder for an order id, a coupon and three amounts, with plain getters and setters.
 * The amounts are kept as strings rather than BigDecimal, so callers must parse them before doing
 * any arithmetic.
 */
package com.obnolor.module.home.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class FirstPlayOrderInfoBean implements Serializable {


    private String orderId;

    private String couponId;
    private String couponName;
    /**
     * BigDecimal.ZERO.toString() yields "0", so each amount reads "0" until it is set.
     */
    private String orderAmt = BigDecimal.ZERO.toString();
    private String catAmt = BigDecimal.ZERO.toString();
    private String lateAmt = BigDecimal.ZERO.toString();
    /**
     * Defaults to 1, but setMark can still store null.
     */
    private Integer mark = 1;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getOrderAmt() {
        return orderAmt;
    }

    public void setOrderAmt(String orderAmt) {
        // Stores the string exactly as given, with no numeric check.
        this.orderAmt = orderAmt;
    }

    public String getCatAmt() {
        return catAmt;
    }

    public void setCatAmt(String catAmt) {
        this.catAmt = catAmt;
    }

    public String getLateAmt() {
        return lateAmt;
    }

    public void setLateAmt(String lateAmt) {
        this.lateAmt = lateAmt;
    }


    public Integer getMark() {
        return mark;
    }

    public void setMark(Integer mark) {
        this.mark = mark;
    }
}
