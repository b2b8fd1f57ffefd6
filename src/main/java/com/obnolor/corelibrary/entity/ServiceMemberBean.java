/*
 * Bundles one service, the member offering it and that member's profile extras into a single
 * serializable record, with Lombok @Data generating accessors, equals, hashCode and toString for
 * every field. The three id setters take a Long and store its decimal text, so callers pass
 * numeric ids while the bean holds and exposes them as strings. Because Lombok skips generating a
 * setter whose name is already taken, these ids can only be set through the Long versions.
 */
package com.obnolor.corelibrary.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * 服务=会员=附属表的组合
 */
@Data
public class ServiceMemberBean implements Serializable {

    /**
     * 服务id
     */
    private String serviceId;

    /**
     * Takes the numeric id and keeps it as text, so 42L is stored as "42".
     */
    public void setServiceId(Long id){
        // A null Long resolves to String.valueOf(Object), so the field holds the four-letter text
        // "null" rather than a null reference.
        this.serviceId = String.valueOf(id);
    }

    /**
     * 会员id
     */
    private String memberId;

    /**
     * Same Long-to-string conversion as setServiceId, including the "null" text for a null
     * argument.
     */
    public void setMemberId(Long id){
        this.memberId = String.valueOf(id);
    }

    /**
     * 服务分类id
     */
    private String serviceClassId;

    /**
     * Same conversion for the category id, so 7L is stored as "7".
     */
    public void setServiceClassId(Long id){
        this.serviceClassId = String.valueOf(id);
    }

    /**
     * 定金
     */
    private String amtPrice;

    /**
     * 单价
     */
    private BigDecimal catPrice;

    /**
     * 折扣
     */
    private String discount;

    /**
     * 折扣后价格
     */
    private String priceAfterDiscount;

    /**
     * 折扣后价格 通过文字说明
     */
    private String priceAfterDiscountText;

    /**
     * 计价单位
     */
    private Integer unit;

    /**
     * 是否启用，1：启用，0：禁用
     */
    private Integer sStatus;

    /**
     * 名称
     */
    private String sName;

    /**
     * 图片
     */
    private String sPic;

    /**
     * 服务描述
     */
    private String description;

    /**
     * 服务有效期起始
     */
    private Date startTime;

    /**
     * 服务有效期结束
     */
    private Date endTime;

    /**
     * 用户昵称
     */
    private String nickname;

    /**
     * 用户手机号
     */
    private String phone;

    /**
     * 用户状态,1：启用，0：禁用
     */
    private Integer mStatus;

    /**
     * 用户创建时间
     */
    private Date mCreateTime;

    /**
     * 用户头像
     */
    private String mIcon;

    /**
     * 用户性别
     */
    private Integer gender;

    /**
     * 用户年龄
     */
    private Integer age;

    /**
     * 个性化签名
     */
    private String personalizedSignature;

    /**
     * 个人标签
     */
    private List<Label> labels;

    /**
     * 音频
     */
    private Sound sound;

    /**
     * 音频路径
     */
    private String audioUrl;

    /**
     * 视频路径
     */
    private String videoUrl;

    /**
     * 用户标识
     */
    private String mRole;

    /**
     * 商类名称
     */
    private String cName;

    /**
     * 商类图片
     */
    private String cPic;

    /**
     * 接单量
     */
    private Integer receiveNum;

    /**
     * 评分
     */
    private Double commentGrade;

    /**
     * 等级图标
     */
    private Integer commentLevel;

    /**
     * 称呼
     */
    private String userTitle;

    /**
     * 点赞数
     */
    private Integer praiseNum;

    /**
     * 收藏数
     */
    private Integer collectNum;

    /**
     * 粉丝数
     */
    private Integer fansNum;

    /**
     * 礼物数
     */
    private Integer giftNum;

    /**
     * 魅力值
     */
    private Integer charmNum;

    /**
     * 活跃时间
     */
    private Date activeTime;

    /**
     * 擅长区域
     */
    private SkillDict serviceArea;

    /**
     * 擅长余三
     */
    private SkillDict serviceSan;

    /**
     * 喜好
     */
    private List<SkillDict> serviceLikes;

    /**
     * 技能图片地址
     */
    private String skillUrl;

    /**
     * 喜好标签值
     */
    private List<String> values;

    /**
     * 艺能
     */
    private List<SkillsLabels> skillLabels;

    /**
     * Non-static inner class, so each instance is tied to an enclosing ServiceMemberBean, and
     * serializing one also writes that enclosing bean.
     */
    @Data
    public class SkillsLabels implements Serializable {
        private String id;
        private String name;
    }

    /**
     * 是否收藏
     */
    private boolean collect;

    /**
     * 附带的原型图片列表
     */
    private String figureUrls;

    /**
     * 周期
     */
    private String period;

    /**
     * 接单时间
     */
    private String receiveTime;


    /**
     * Lombok still generates getAudio and setAudio for this field, which is separate from the
     * sound field and the audioUrl string.
     */
    private AutoBean audio;
}
