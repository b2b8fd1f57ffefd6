/*
 * Data bean for one entry in the main game list, carrying the service and member ids, cover and
 * extra image URLs, BigDecimal prices with a unit, the provider's name, avatar, order count,
 * rating and level, and dictionary values for area and preferences. Lombok generates all
 * accessors, toString, equals and hashCode, so the class holds no logic of its own.
 */
package com.obnolor.module.home.entity.mainGame;

import com.obnolor.corelibrary.entity.SkillDict;

import java.math.BigDecimal;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * The generated equals and hashCode use every field, including the serviceLike list, so changing a
 * bean through a setter while it sits in a hash set or map key breaks lookups.
 */
@ToString
@Getter
@Setter
@EqualsAndHashCode
public class MainGameListBean {

    /**
     * 服务封面图片 Cheat Sheet默认为游戏主图
     */

    private String skillUrl;

    /**
     * ;分割的多张图，，多余9张图的舍去
     */

    private String figureUrls;

    /**
     * 发布服务的id
     */

    private String serviceId;

    /**
     * 会员id,用户的唯一标示，之后各种操作的依据
     */

    private String memberId;

    /**
     * 服务类目的id
     */

    private String serviceClassId;

    /**
     * 价格
     */

    private BigDecimal amtPrice;

    /**
     * 服务结束后的猫币，如果是线下活动只填写用户服务费
     */

    private BigDecimal catPrice;

    /**
     * 计量单位
     */
    private String unit;


    /**
     * 接单猫名
     */
    private String cName;

    /**
     * 接单猫头像
     */
    private String cPic;

    /**
     * 接单数量
     */
    private Integer receiveNum;
    /**
     * 好评率
     */
    private Double commentGrade;

    /**
     * 猫等级
     */
    private Integer commentLevel;

    /**
     * 服务区域
     */
    private SkillDict serviceArea;

    /**
     * 三无服务
     */
    private SkillDict serviceSan;

    /**
     * 喜欢的内容
     */
    private List<SkillDict> serviceLike;
}
