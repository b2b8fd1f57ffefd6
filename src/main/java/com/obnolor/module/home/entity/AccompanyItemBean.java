package com.obnolor.module.home.entity;

import com.obnolor.corelibrary.entity.AutoBean;
import com.obnolor.corelibrary.entity.Label;
import com.obnolor.corelibrary.entity.Sound;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Lombok generates accessors, equals, hashCode and toString over every field, so adding a field
 * changes equality. Accessors capitalise only the first letter, giving names such as getSStatus,
 * getMStatus and getCName.
 */
@Data
public class AccompanyItemBean {
    /**
     * 服务记录ID
     */
    private String serviceId;

    /**
     * 用户ID
     */
    private String memberId;

    /**
     * 鉴定师分类ID
     */
    private String serviceClassId;

    /**
     * 用户现价
     */
    private BigDecimal amtPrice;

    /**
     * 对应等级价格
     */
    private BigDecimal catPrice;

    /**
     * 单位
     */
    private String unit;

    /**
     * View：1-可抢单 & 0-抢单中 & 7-抢单失败 & 8-点击人数达到指定人数，状态变更&
     *
     */
    private Integer sStatus;

    // 服务级别名字
    private String sName;

    // 服务级别图片
    private String sPic;

    // 服务描述
    private String description;

    // 开始陪聊时间
    private Date startTime;

    // 结束陪聊时间
    private Date endTime;

    /**
     * 用户呢称
     */
    private String nickname;

    /**
     * 用户手机号
     */
    private String phone;

    /**
     * 用户身份状态：View：2-普通用户，1-鉴定师用户，5-平台客户经理 & 0-非平台用户& 7-审核失败 & 6-查看信息不完善 & 9-输入邀请码 & &
     *
     */
    private Integer mStatus;

    /**
     * 用户注册时间
     */
    private Date mCreateTime;

    /**
     * 用户头像
     */
    private String mIcon;

    /**
     * 用户性别：1.男 2.女 （3.不限）
     */
    private Integer gender;

    /**
     * 用户年龄
     */
    private Integer age;

    /**
     * 用户个性签名
     */
    private String personalizedSignature;

    // 标签数据
    private List<Label> labels;

    // 陪聊录音对象
    private Sound sound;

    // 陪聊录音 url
    private String audioUrl;

    // 陪聊视频 url
    private String videoUrl;

    /**
     * 用户鉴定级别
     */
    private String mRole;

    /**
     * 鉴定师名称
     */
    private String cName;

    /**
     * 鉴定师图片地址
     */
    private String cPic;

    /**
     * 点击量
     */
    private Integer receiveNum;

    /**
     * 评论评级
     */
    private Double commentGrade;

    /**
     * 评论评级 ： 0 次购买未评论、 1好评、 2中评、 3差评
     */
    private Integer commentLevel;

    // 职称
    private String userTitle;

    /**
     * 点赞数(服务表)
     */
    private Integer praiseNum;

    /**
     * 收藏人数
     */
    private Integer collectNum;

    /**
     * 关注数(用户表)
     */
    private Integer fansNum;

    /**
     * 礼物数（商品表的币）
     */
    private Integer giftNum;

    /**
     * A primitive boolean, so it reads false when never set. Lombok names its getter isCollect, as
     * with isPraise below.
     */
    private boolean collect;

    /**
     * 用户点赞状态
     * true --> 已点赞
     * false --> 未点赞
     */
    private boolean praise;

    /**
     * 创建时间
     */
    private Date activeTime;

    private AutoBean audio;

    // 技能标签
    private List<SkillsLabels> skillLabels;

    /**
     * 已上传的定位图片
     * 可使用
     */
    private ArrayList<String> figureUrls;

    /**
     * A non-static inner class, so every instance needs an enclosing AccompanyItemBean and cannot
     * be created without one. Equality compares id and name.
     */
    @Data
    @EqualsAndHashCode
    @ToString
    public class SkillsLabels{
        private String id;
        private String name;
    }
}
