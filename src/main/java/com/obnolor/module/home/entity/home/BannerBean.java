/*
 * Serializable banner record of id, link, picture, type and name, all kept as strings, with
 * Lombok-generated accessors.
 */
package com.obnolor.module.home.entity.home;

import java.io.Serializable;

import lombok.Data;

@Data
public final class BannerBean implements Serializable{

    private String id;
    private String url;
    private String pic;
    private String type;
    private String name;
}
