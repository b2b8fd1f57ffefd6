/*
 * One entry of the personal menu; chained Lombok setters return this.
 */
package com.obnolor.module.member.entity;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 我的 item
 */

@Data
@Accessors(chain = true)
public class MemberMenuBean {

    private int id;
    private String title;
    private String description;
    private int icon;
    /**
     * Defaults true; Lombok names the accessors isShow() and setShow().
     */
    private boolean isShow = true;
    private boolean isShowLine = true;
}
