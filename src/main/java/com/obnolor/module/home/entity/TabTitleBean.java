/*
 * Lombok data holder for a tab's id, title and boxed selected flag, which may be null.
 */
package com.obnolor.module.home.entity;

import lombok.Data;

@Data
public class TabTitleBean {
    private Integer id;
    private String title;
    private Boolean selected;
}
