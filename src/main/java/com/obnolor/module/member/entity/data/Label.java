/*
 * Serializable label record with name, url, status and sort; Lombok @Data generates accessors,
 * equals and hashCode.
 */
package com.obnolor.module.member.entity.data;

import java.io.Serializable;

import lombok.Data;

@Data
public class Label implements Serializable {
    private Long id;
    //标签名称
    private String name;
    //标签地址
    private String url;
    //状态
    private Integer status;
    //标签排序
    private Integer sort;
}
