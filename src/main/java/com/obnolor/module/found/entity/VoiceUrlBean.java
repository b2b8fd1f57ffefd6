/*
 * Data holder for a voice clip: its length as an int and its URL.
 */
package com.obnolor.module.found.entity;

import lombok.Data;

@Data
public class VoiceUrlBean {
    /**
     * 语音时长
     */
    private int length;
    /**
     * 语音URL
     */
    private String url;
}
