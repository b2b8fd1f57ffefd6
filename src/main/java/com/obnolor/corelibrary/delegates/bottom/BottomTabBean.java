/*
 * An immutable holder for one tab: the int icons that BaseBottomDelegate loads through Glide for
 * the normal and selected states, plus the title text. Keys compare by identity because equals is
 * not overridden.
 */
package com.obnolor.corelibrary.delegates.bottom;

/**
 * @description：底部tab图标信息封装实体类
 */

public class BottomTabBean {

    private final int IconNormal;
    private final int IconSelected;
    private final CharSequence TITLE;


    public CharSequence getTITLE() {
        return TITLE;
    }

    public int getIconNormal() {
        return IconNormal;
    }

    public int getIconSelected() {
        return IconSelected;
    }

    public BottomTabBean(int IconNormal, int IconSelected, CharSequence TITLE) {
        this.IconNormal = IconNormal;
        this.IconSelected = IconSelected;
        this.TITLE = TITLE;
    }

}
