/*
 * Holds a selectable feedback type with its content, and checked defaults to false.
 */
package com.obnolor.module.member.entity;

import lombok.Data;

@Data
public class FeedbackTypesBean {

    private String content;
    private String id;
    private String name;
    private boolean checked;
}
