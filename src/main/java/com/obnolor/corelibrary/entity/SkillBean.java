/*
 * A skill with a name, a type code and a list of id/name options.
 */
package com.obnolor.corelibrary.entity;

import java.util.List;

import lombok.Data;

@Data
public class SkillBean {
    private String name;
    private Integer type;
    private List<Value> value;

    /**
     * This is a non-static inner class, so each Value needs an enclosing SkillBean instance.
     */
    @Data
    public class Value {
        private String id;
        private String name;
    }
}
