/*
 * Groups ServiceItemBean entries under one service class id and name; @Data generates the
 * accessors.
 */
package com.obnolor.module.home.entity;

import java.util.List;

import lombok.Data;

@Data
public class ServiceListBean {
    private int classId;
    private String name;
    private List<ServiceItemBean> list;
}
