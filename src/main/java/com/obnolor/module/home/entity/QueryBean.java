/*
 * Serializable id and name pair; @Data generates accessors for these package-private fields.
 */
package com.obnolor.module.home.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class QueryBean implements Serializable{
    String id;
    String name;
}
