/*
 * Lombok data holder for one advert: its name, picture, link, status and sort order.
 */
package com.obnolor.module.home.entity;

import lombok.Data;

@Data
public class AdvListBean {

    private String id;
    private String name;
    private String pic;
    private String url;
    private int status;
    private int sort;
}
