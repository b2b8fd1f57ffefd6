/*
 * Top-up item whose fields are all strings; Lombok supplies the accessors.
 */
package com.obnolor.module.member.entity;

import lombok.Data;

@Data
public class TopUpItemBean {
    private String name;
    private String amt;
    private String id;
    private String reDesc;
}
