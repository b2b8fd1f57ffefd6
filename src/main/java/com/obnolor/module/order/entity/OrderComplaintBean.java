/*
 * A Lombok @Data bean of six string fields plus a flag whose accessors are isSelect() and
 * setSelect().
 */
package com.obnolor.module.order.entity;

import lombok.Data;

@Data
public class OrderComplaintBean {
    private String content;
    private String id;
    private String name;
    private String sort;
    private String status;
    private String type;
    private boolean isSelect;
}
