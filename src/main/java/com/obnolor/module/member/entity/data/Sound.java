/*
 * Serializable sound record; its int fields read 0 when unset, never null.
 */
package com.obnolor.module.member.entity.data;

import java.io.Serializable;

import lombok.Data;

@Data
public class Sound implements Serializable {
    private int id;
    private String name;
    //声音地址
    private String url;
    //是否开启
    private int status;
    //排序
    private int sort;
}
