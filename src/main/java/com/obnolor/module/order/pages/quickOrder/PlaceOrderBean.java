/*
 * Holds the order id, coupon id and name, balance and the favoured, payable and receivable amounts
 * of a placed order, all as strings. Lombok's @Data supplies getters, setters, equals, hashCode
 * and toString.
 */
package com.obnolor.module.order.pages.quickOrder;

import lombok.Data;

@Data
public class PlaceOrderBean {

    /**
     * 余额 (账户余额)
     */
    private String balance;
    /**
     * 优惠券ID
     */
    private String couponId;
    /**
     * 优惠券标题
     */
    private String couponName;
    /**
     * 优惠金额
     */
    private String favAmount;
    /**
     * 订单Id
     */
    private String orderId;
    /**
     * 付款金额
     */
    private String payAmount;
    /**
     * 应收金额
     */
    private String shouldAmount;
}
