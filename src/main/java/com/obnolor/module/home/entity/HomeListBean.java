package com.obnolor.module.home.entity;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 主页首页列表,他人的列表
 */
@Data
public class HomeListBean {

    /**
     * actIcon : 活动图标
     * description : 个人简介
     * game : 游戏ID
     * gender : 性别
     * icon : 头像
     * id : 技能ID
     * memberId : 会员ID
     * nickname : 昵称
     * priceAfterDiscount : 优惠后一口价
     * priceAfterDiscountText : 优惠后打折
     * receiveCount : 接单数
     * score : 评分
     * serviceId : 技能ID
     */

    private String active;
    private String actIcon;
    private String description;
    private String game;
    /**
     * Boxed, so it stays null when absent, unlike receiveCount, which defaults to 0.
     */
    private Integer gender;
    private String icon;
    private String id;
    private Label label;
    private String memberId;
    private String nickname;
    private String serviceId;
    private String amtPrice;
    private UrlBean voiceUrl;
    private String score;
    private int receiveCount;
    private String discount;
    private String priceAfterDiscount;
    private String priceAfterDiscountText;
    private String unit;//计价标准

    /**
     * Non-static inner class: each Label holds a reference to its enclosing HomeListBean and
     * cannot be created without one.
     */
    @Data
    public class Label implements Serializable {
        private String name;
        private List<String> values;
    }

    /**
     * Also a non-static inner class, tied to an enclosing HomeListBean.
     */
    @Data
    public class UrlBean implements Serializable {
        private int length;
        private String url;

    }
}
