/*
 * Plain data holder for one service item, grouping its naming, member and non-member prices,
 * rating and rank, images, a nested voice clip and discount figures; prices and counts are kept as
 * strings, not numbers.
 */
package com.obnolor.module.found.entity;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString from every field below.
 */
@Data
public class ServiceBean {
    /**
     * 服务项目ID
     */
    private String serviceId;
    /**
     * 服务项目单位
     */
    private String unitText;
    /**
     * 服务项目名称
     */
    private String name;
    /**
     * 服务项目单位
     */
    private String unit;
    /**
     * 会员价
     */
    private String amtPrice;
    /**
     * 非会员价
     */
    private String catPrice;
    /**
     * 评分
     */
    private String score;
    /**
     * 收到赞数
     */
    private String receive;
    /**
     * 排行
     */
    private String rank;
    /**
     * 图标
     */
    private String image;

    /**
     * Has no description; like the other fields it is set and read without any check.
     */
    private String gameLogo;
    /**
     * 语音地址
     */
    private VoiceUrlBean voiceUrl;
    /**
     * 折扣
     */
    private String discount;
    /**
     * 折扣后的金额
     */
    private String priceAfterDiscount;
    /**
     * 折扣后的金额描述
     */
    private String priceAfterDiscountText;

}
