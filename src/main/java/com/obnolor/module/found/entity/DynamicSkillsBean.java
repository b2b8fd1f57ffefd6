/*
 * Plain id and name pair for a dynamic tag, with Lombok accessors.
 */
package com.obnolor.module.found.entity;

import lombok.Data;

/**
 * 动态标签数据
 */
@Data
public class DynamicSkillsBean {

    private String id;
    private String name;

}
