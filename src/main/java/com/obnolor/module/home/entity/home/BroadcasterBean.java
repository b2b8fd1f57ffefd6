/*
 * Serializable broadcaster profile of id, nickname, icon and gender, with gender held as a string.
 */
package com.obnolor.module.home.entity.home;

import java.io.Serializable;

import lombok.Data;

@Data
public final class BroadcasterBean implements Serializable{

    private String id;
    private String nickname;
    private String icon;
    private String gender;

}
