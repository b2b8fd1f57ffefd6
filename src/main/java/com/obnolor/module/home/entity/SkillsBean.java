package com.obnolor.module.home.entity;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class SkillsBean {
    /**
     * catPrice : 100.00
     * id : 10
     * name : 王者荣耀
     * pic : /skill/10.png
     * status : 3
     * unit : 局
     * classId : 10
     * opinion : reject
     */

    private BigDecimal catPrice;
    private String id;
    private String name;
    private String pic;
    /**
     * A boxed Integer can be null, and unboxing a null status for a comparison throws
     * NullPointerException.
     */
    private Integer status;     //3:下架;1,2上架
    private String unit;
    private String classId;
    private String opinion;     //如果是清单页面,reject代表审核不通过
    private boolean newSkill = false;   //是否新修改的
}
