package com.obnolor.module.order.entity;

import lombok.Data;

@Data
public class RefunReasonBean {
    private Integer id;//	ID
    private String name;//	名称
    private String content;//	内容
    /**
     * Boxed, so null when unset; check before comparing with an int.
     */
    private Integer type;//	类型：1-退款理由 2-差评备注 3-拒绝退款理由
    private Integer sort;//	排序
    private Integer status;//	状态
}
