/*
 * Holds only the URL of one uploaded photo, with Lombok accessors.
 */
package com.obnolor.module.found.entity;

import lombok.Data;

/**
 * 上传照片的数据
 */
@Data
public class DynamicUploadImageBean {
    private String url;
}
