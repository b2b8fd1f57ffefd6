/*
 * Serializable game entry of id, name and picture, with Lombok-generated accessors and equality.
 */
package com.obnolor.module.home.entity.home;

import java.io.Serializable;

import lombok.Data;

@Data
public final class GameBean implements Serializable{

    private String id;
    private String name;
    private String pic;


}
