/*
 * Immutable holder built only through getInstance, because the constructor is private and only
 * getters are exposed, so id and name stay fixed after creation.
 */
package com.obnolor.corelibrary.event;

/**
 * 提供下单时使用优惠券的id和优惠券名称
 */
public class OrderCouponsTipsEvent {
    private String couponId;
    private String couponName;

    /**
     * Takes the coupon id first and the name second, matching the getters; neither argument is
     * checked, so null values pass through.
     */
    public static OrderCouponsTipsEvent getInstance(String couponId, String couponName) {
        return new OrderCouponsTipsEvent(couponId, couponName);
    }

    private OrderCouponsTipsEvent(String couponId, String couponName) {
        this.couponId = couponId;
        this.couponName = couponName;
    }

    public String getCouponId() {
        return couponId;
    }

    public String getCouponName() {
        return couponName;
    }
}
