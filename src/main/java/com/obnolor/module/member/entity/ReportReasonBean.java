/*
 * Report reason record with boxed fields, so an unset id, type, sort or status stays null.
 */
package com.obnolor.module.member.entity;

import lombok.Data;

@Data
public class ReportReasonBean {
    private Integer id;
    private String name;
    private String content;
    private Integer type;
    private Integer sort;
    private Integer status;
}
