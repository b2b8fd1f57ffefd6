/*
 * Lombok data holder pairing a price text with its unit and a selection flag.
 */
package com.obnolor.module.order.entity;

import lombok.Data;

@Data
public class PriceListBean {
    private String unit;//	单位
    private String price;//	价格
    private boolean isSelected;//选中

}
