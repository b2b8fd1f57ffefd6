/*
 * Holds a province record with its id, name, description and others; Lombok @Data supplies the
 * accessors, equals, hashCode and toString.
 */
package com.obnolor.module.member.entity;

import lombok.Data;

@Data
public class ProvinceBean {

    private long id;
    private String name;
    private String description;
    private String others;

    /**
     * This is the only constructor, so Lombok adds no no-arg one.
     */
    public ProvinceBean(long id, String name, String description, String others) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.others = others;
    }
}
