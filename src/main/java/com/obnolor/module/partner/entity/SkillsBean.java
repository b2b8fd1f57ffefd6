/*
 * Lombok @Data holder for one skill entry, with price, status, class reference and selection
 * flags.
 */
package com.obnolor.module.partner.entity;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class SkillsBean {
    private BigDecimal catPrice;
    private String id;
    private String name;
    private String pic;
    private Integer status;
    private String unit;
    private String classId;
    private String opinion;
    private boolean primary;
    private boolean newSkill = false;
    /**
     * For a boolean named isSelect, Lombok drops the prefix, generating isSelect() and
     * setSelect(boolean).
     */
    private boolean isSelect = false;
}
