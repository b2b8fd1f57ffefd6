/*
 * Serializable Lombok data holder for one grab-order match, bundling the applicant's profile, grab
 * time, prices and discount text, and service details; @Data supplies accessors, equals, hashCode
 * and toString.
 */
package com.obnolor.module.order.entity;

import com.obnolor.corelibrary.entity.Label;
import com.obnolor.corelibrary.entity.SkillBean;
import com.obnolor.corelibrary.entity.Sound;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

@Data
public class QuickMatchVo implements Serializable {

    private String robId;//抢单ID
    private String matchId;
    private String memberId;
    private String serviceId;
    private String playId;
    private String classId;
    private String nicknameP;//名字
    private String iconP;//图标
    private Integer genderP;
    private Sound soundP;//声音
    private Integer statusR;//0为申请
    private Date robTime;//抢单时间
    private String amtPrice;//价格为最小的
    private String catPrice;//原价
    private String unit;//单位当前区间的单位
    private String unitStr;//单位字符串次/30分钟
    private Integer statusS;//当前区间未下单状态-1为下单
    private String nameS;//服务名称
    private String picS;//服务图片
    private String description;//服务简介
    private List<SkillBean> skillBeans;//具体状态详情 skill_bean
    private String skillUrl;//介绍图片
    private String figureUrls;
    private List<Label> skillLabels;
    private String discount;//最低折扣
    private String priceAfterDiscount;//折扣后价格
    private String priceAfterDiscountText;//折扣后价格文本
    /**
     * URLBean is itself Serializable, so this field does not block serializing the enclosing
     * object.
     */
    private URLBean voice;//语音介绍
    private String score;
    private String receive;

    /**
     * Static nested holder pairing a media address with an integer length; being static, it needs
     * no enclosing QuickMatchVo instance.
     */
    @Data
    public static final class URLBean implements Serializable {
        private int length;
        private String url;
    }
}
