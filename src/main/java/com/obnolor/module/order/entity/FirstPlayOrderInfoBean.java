/*
 * Lombok data holder for first-order settlement info. It is Serializable so it can be passed in an
 * Intent or Bundle.
 */
package com.obnolor.module.order.entity;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.Data;

/***************************************
 * 查询首单结算信息后返回的实体类
 ***************************************/
@Data
public class FirstPlayOrderInfoBean implements Serializable {
    private String orderId;
    private String couponId;
    private String couponName;

    /**
     * The amounts default to "0", the string form of BigDecimal.ZERO, so they are non-null before
     * being filled.
     */
    private String orderAmt = BigDecimal.ZERO.toString();//订单金额

    private String catAmt = BigDecimal.ZERO.toString();//猫币抵用
    private String lateAmt = BigDecimal.ZERO.toString();

    private Integer mark;//【0表示正常获取到页面所有信息；　1表示未提交订单信息；】
}
