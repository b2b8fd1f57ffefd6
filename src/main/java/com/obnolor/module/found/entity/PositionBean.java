/*
 * Location record with Lombok accessors; since an explicit constructor is declared, Lombok adds no
 * no-argument one, so instances come only from it.
 */
package com.obnolor.module.found.entity;

import lombok.Data;

/**
 * 定位的数据
 */
@Data
public class PositionBean {
    private double longitude;
    private double latitude;
    private String title;//标题
    private String snippet;//地址
    private String city;//市
    private String province;
    private String area;//县

    /**
     * Argument order differs from field order, and longitude is passed before latitude.
     */
    public PositionBean(String title, String snippet, double longitude, double latitude, String city, String province,String area) {
        this.title = title;
        this.latitude = latitude;
        this.snippet = snippet;
        this.longitude = longitude;
        this.city = city;
        this.province = province;
        this.area = area;
    }
}
