package com.obnolor.module.member.entity.mainGame;

import java.math.BigDecimal;
import java.util.List;

import lombok.Data;

/**
 * The generated equals compares BigDecimal prices including scale, so 5.0 and 5.00 differ;
 * serviceLike stays null unless set.
 */
@Data
public class MainGameListBean {
    //封面
    private String skillUrl;
    //技能图片
    private String figureUrls;
    //服务id
    private String serviceId;
    //账户id
    private String memberId;
    //服务分类id
    private String serviceClassId;
    //单位的价格--雪花币单位
    private BigDecimal amtPrice;
    //单位的价格--猫粮单位
    private BigDecimal catPrice;
    //单位
    private String unit;
    //分类名称
    private String cName;
    //分类图片
    private String cPic;
    //成交量
    private Integer receiveNum;
    //评论等级
    private Double commentGrade;
    //评论数
    private Integer commentLevel;
    //游戏分区
    private SkillDict serviceArea;
    //游戏三区
    private SkillDict serviceSan;
    //喜爱项目
    private List<SkillDict> serviceLike;
}
