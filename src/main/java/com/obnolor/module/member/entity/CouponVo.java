/*
 * Carries one coupon's details for fastjson. receiveTime, iconR, settleAmt and overdueDate are
 * left out of JSON output, and isChose starts as the string "0" until it is set.
 */
package com.obnolor.module.member.entity;

import com.alibaba.fastjson.annotation.JSONField;

import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Lombok generates the accessors, equals, hashCode and toString. The field-level JSON names mean
 * statusR is written and read as "status", and iconR can still be read from "icon" although it is
 * never written.
 */
@Data
public class CouponVo implements Serializable {

    /**
     * 优惠券领取ID
     */
    private String couponId;

    /**
     * 优惠券CODE
     */
    private String couponCode;

    /**
     * 领取时间
     */
    @JSONField(serialize = false)
    private Date receiveTime;

    /**
     * 状态
     */
    @JSONField(name = "status")
    private Integer statusR;

    /**
     * 名称
     */
    private String name;

    /**
     * 描述 /备注
     */
    private String description;

    /*
     * 优惠券类型图片
     */
    @JSONField(name = "icon", serialize = false)
    private String iconR;

    /**
     * 类型
     **/
    private Integer type;

    /**
     * 类型描述
     */
    private String typeStr;

    /**
     * 使用类型
     */
    private Integer useType;

    /**
     * 领取类型
     */
    private Integer recType;

    /**
     * 优惠金额/上限金额
     */
    private BigDecimal amt;

    /**
     * 已结算金额
     */
    @JSONField(serialize = false)
    private BigDecimal settleAmt;

    /**
     * 失效日期
     */
    @JSONField(serialize = false)
    private Integer overdueDate;

    /**
     * 过期日期描述
     */
    private String overdueTime;

    /**
     * 是否勾选状态
     */
    private String isChose = "0";
}
