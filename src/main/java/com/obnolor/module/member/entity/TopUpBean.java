/*
 * Top-up option record with its amounts held as strings; Lombok @Data supplies the accessors.
 */
package com.obnolor.module.member.entity;

import lombok.Data;

@Data
public class TopUpBean {

    private String amt;
    private int flat;
    private String id;
    private String name;
    private String reDesc;
    private String tranAmt;
    private String type;
    /**
     * Because the field is a primitive boolean, Lombok names its getter isStatus.
     */
    private boolean status;

    public TopUpBean() {
        this.status = false;
    }
}
