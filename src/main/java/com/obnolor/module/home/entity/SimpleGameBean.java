/*
 * Serializable Lombok data holder for one entry in a game service list, carrying the game, its
 * pricing, host and discount display fields. @Data generates the getters, setters, equals,
 * hashCode and toString used to read and fill it.
 */
package com.obnolor.module.home.entity;

import com.obnolor.corelibrary.entity.Label;
import com.obnolor.corelibrary.entity.SkillDict;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import lombok.Data;

/**
 * 游戏服务列表
 */
@Data
public class SimpleGameBean implements Serializable {
    private String nickname;
    private String icon;                        //游戏分类图标
    private int gender;
    private String name;                        //游戏名称
    private String pic;                        //游戏类型图标
    private String unit;                           //计价单位
    private BigDecimal amtPrice;                    //单价
    private BigDecimal catPrice;                    //陪玩猫单价
    private List<Label> labels;                 //标记 新品 or 推荐
    /**
     * Single SkillDict values, while skills holds a list of them.
     */
    private SkillDict area;
    private SkillDict san;
    private List<SkillDict> skills;
    private int receive;                           //接单量
    private String userName;                     //游戏主持人昵称
    private String userIcon;                     //游戏主持人头像
    private String serviceId;                     //服务Id
    private String discount;                       // 活动折扣描述文本
    /**
     * Discounted price is kept as a String, unlike amtPrice and catPrice, which are BigDecimal.
     */
    private String priceAfterDiscount;
    private String priceAfterDiscountText;         // 现价描述文本
}
