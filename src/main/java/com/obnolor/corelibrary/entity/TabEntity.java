/*
 * Lombok data bean for one tab. The only constructor sets the title and icons, leaving count at 0
 * and selected false.
 */
package com.obnolor.corelibrary.entity;

import lombok.Data;

@Data
public class TabEntity {

    private String title;
    private int selectedIcon;
    private int unSelectedIcon;
    private int count;
    private boolean selected = false;

    public TabEntity(String title, int selectedIcon, int unSelectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unSelectedIcon = unSelectedIcon;
    }
}
