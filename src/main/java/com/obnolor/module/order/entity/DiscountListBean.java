/*
 * Lombok data holder for one selectable discount option with its unit and discount text.
 */
package com.obnolor.module.order.entity;

import lombok.Data;

@Data
public class DiscountListBean {
    private String unit;
    private String discount;
    private boolean selected;
}
