/*
 * Serializable pair of a help entry's name and URL, with Lombok-generated accessors.
 */
package com.obnolor.module.member.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * 帮助
 */
@Data
public class HelpBean implements Serializable {

    private String url;
    private String name;

}
