/*
 * Serializable Lombok bean holding a voice entry's int time, url, text and a nullable Integer
 * check.
 */
package com.obnolor.corelibrary.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class VoiceBean implements Serializable {
    private int time;
    private String url;
    private Integer check;
    private String text;
}
