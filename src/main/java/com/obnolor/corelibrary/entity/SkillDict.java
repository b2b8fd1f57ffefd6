/*
 * A serializable id-to-name dictionary entry with accessors generated by Lombok.
 */
package com.obnolor.corelibrary.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class SkillDict implements Serializable {
    private Long id;
    private String name;
}
