/*
 * Payment option entry with title, src and checked flag; @AllArgsConstructor takes them in
 * declared order, so reordering fields changes the constructor.
 */
package com.obnolor.module.home.entity;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class OrderPaymentSelectBean {
    private String title;
    private int src;
    private boolean checked;
}
