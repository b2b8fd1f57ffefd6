/*
 * State of one upload slot: both flags start false, show starts true, and both paths start empty
 * rather than null.
 */
package com.obnolor.module.found.entity;

import lombok.Data;

/**
 * 上传图片框
 */

@Data
public class FoundUpItemBean {
    private String url;
    private boolean method = false;  //长按移动
    private boolean playerMethod = false; //是否只保留声音
    private boolean show = true; //是否显示
    private String fileVoicePath = "";//文件录音路径
    private String fileOldPath = "";//源图片路径

}
