/*
 * Holds an Integer time with a url; Lombok @Data generates the accessors.
 */
package com.obnolor.module.member.entity.data;

import lombok.Data;

@Data
public class AutoBean {
    private Integer time;
    private String url;
}
