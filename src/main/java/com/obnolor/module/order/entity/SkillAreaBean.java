/*
 * Holds a named, typed group of skill entries, each with an id, name, sort rank and type, with
 * Lombok-generated accessors.
 */
package com.obnolor.module.order.entity;

import java.util.List;

import lombok.Data;

@Data
public class SkillAreaBean {
    private String name;
    private Integer type;
    private String much;
    private List<skillBean> value;

    @Data
    public class skillBean {
        private String id;
        private String name;
        private String sortRank;
        private Integer type;
    }
}
