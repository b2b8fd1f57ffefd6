/*
 * Holds one companion-play service with its provider's profile, game category and interaction
 * counts in a single flat bean used for placing orders and for list and detail views. Lombok's
 * @Data generates accessors, equals, hashCode and toString, so every field takes part in equality.
 */
package com.obnolor.module.member.entity;

import com.obnolor.module.member.entity.data.AutoBean;
import com.obnolor.module.member.entity.data.Label;
import com.obnolor.module.member.entity.data.Sound;

import lombok.Data;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Data
public class AccompanyItemBean {

    /**
     * 陪玩下单时的必要信息
     */
    private String serviceId;       // 陪玩服务ID
    private String memberId;        // 用户ID
    private String serviceClassId;  // 陪玩分类ID
    private BigDecimal amtPrice;           // 单价
    private BigDecimal catPrice;           // 游币单价
    private String unit;            // 计价单位

    /**
     * 陪玩列表和详情需要的信息
     */
    private Integer sStatus; // 标识陪玩的验证状态
    /**
     * Lombok names accessors for fields like this one getSName and setSName, capitalising the
     * first letter.
     */
    private String sName;// 陪玩的 name
    private String sPic; // 陪玩的封面图
    private String description; // 陪玩的简介

    private Date startTime;
    private Date endTime;

    /**
     * 列表展示的用户信息
     */
    private String nickname;
    private String phone;
    private Integer mStatus; // 用户的状态
    private Date mCreateTime;
    private String mIcon; // 会员的头像
    private Integer gender;
    private Integer age;
    private String personalizedSignature;
    private List<Label> labels;
    private Sound sound;

    private String audioUrl;
    private String videoUrl;

    /**
     * 陪玩分类表
     */
    private String mRole; //  用户陪玩分类
    private String cName; // 游戏名称
    private String cPic; // 游戏图标

    private Integer receiveNum; // 接单数量

    private Double commentGrade; // 评分
    private Integer commentLevel; // 点评服务等级
    private String userTitle; // 头衔
    private Integer praiseNum; // 点赞数
    private Integer collectNum; // 收藏数
    private Integer fansNum; // 粉丝数
    private Integer giftNum; // 礼物数
    /**
     * Primitive booleans default to false and get isCollect and isPraise accessors instead of
     * get-prefixed ones.
     */
    private boolean collect; // 是否收藏
    private boolean praise; // 是否已经点赞
    private Date activeTime; // 活跃时间

    private AutoBean audio;
    private List<SkillsLabels> skillLabels;
    /**
     * Declared as ArrayList, so the generated setter accepts only an ArrayList, not any List.
     */
    private ArrayList<String> figureUrls;

    @Data
    public class SkillsLabels {
        private String id;
        private String name;
    }
}
