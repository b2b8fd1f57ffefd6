/*
 * Wallet summary with a coupon count and balances held as strings; Lombok @Data generates the
 * accessors.
 */
package com.obnolor.module.member.entity;

import lombok.Data;

@Data
public class WalletBean {
    //优惠券数量
    private Integer couponNum;
    //钱包
    private String balance;
    //-传媒金额
    private String receiveBalance;
    //-虚拟礼物余额
    private String giftBalance;
    //-累计收入
    private String receiveIn;
}
