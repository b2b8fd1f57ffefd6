/*
 * Lombok data holder that pairs a numeric id with a picture and a link.
 */
package com.obnolor.module.home.entity;

import lombok.Data;

/**
 * 轮播图资源
 */
@Data
public class BannerBean {


    private int id;
    private String pic;
    private String url;
}
