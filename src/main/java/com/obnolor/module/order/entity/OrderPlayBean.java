/*
 * A serializable Lombok @Data bean that pairs an identity-card string with a name.
 */
package com.obnolor.module.order.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class OrderPlayBean implements Serializable {

    private String idCard;

    private String name;
}
