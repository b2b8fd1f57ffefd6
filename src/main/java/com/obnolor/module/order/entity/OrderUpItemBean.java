/*
 * Lombok data holder for one image slot, with upload and visibility flags.
 */
package com.obnolor.module.order.entity;

import lombok.Data;

@Data
public class OrderUpItemBean {
    private String url;//图片地址
    private boolean method = false;//是否是上传功能
    private boolean show = true;//是否显示图片
}
