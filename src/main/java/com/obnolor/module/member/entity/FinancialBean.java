/*
 * Carries one financial transaction record. Lombok @Data generates its accessors, equals, hashCode
 * and toString, and the bean is Serializable.
 */
package com.obnolor.module.member.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

/**
 * 财务信息
 */
@Data
public class FinancialBean implements Serializable {

    private String financialId;//交易ID
    private BigDecimal transAmt;//交易金额
    private BigDecimal catAmt;//欢聊币金额
    /**
     * This code and its text form below are set separately, and nothing here keeps them in step.
     */
    private Integer transType;
    private String transTypeStr;//交易类型
    private Integer transMode;
    private String transModeStr;//购买方式
    private Date transTime;//购买时间

    private String remark;//交易信息
    private String orderId;//订单ID

    private Integer type; //交易类型
    private String memberId;//用戶ID
    private String nickname; //用戶昵称

}
