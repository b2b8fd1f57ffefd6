package com.obnolor.module.order.entity;

import lombok.Data;

/***************************************
 * 项目评论评星模块
 ***************************************/

@Data
public class CommetRatingBean {

    private Integer id;// Y 主键
    private Integer status;// Y 状态
    private String name;// Y 评价内容
    /**
     * The star value is used only when type is 1, as set out below.
     */
    private Integer star;//  星值
    private Integer sort;// Y 排序
    private Integer type; //标志位（0:此内容没有用到星值1:此内容用到星值）

}
