/*
 * Holds a selectable feedback group, and checked defaults to false.
 */
package com.obnolor.module.member.entity;

import lombok.Data;

@Data
public class FeedbackGroupsBean {

    private String groupNo;
    private String name;
    private boolean checked;
}
