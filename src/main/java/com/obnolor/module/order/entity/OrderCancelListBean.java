/*
 * A mutable Lombok @Data bean of six wrapper or String fields, each null until set.
 */
package com.obnolor.module.order.entity;

import lombok.Data;

@Data
public class OrderCancelListBean {
    private Long id;

    private String name;

    private String content;

    private Integer type;

    private Integer sort;

    private Integer status;
}
