/*
 * Lombok @Data holder that groups a list of SimpleGameBean entries with string fields for period,
 * picture, unit and receiving settings.
 */
package com.obnolor.module.partner.entity;

import java.util.List;

import lombok.Data;

@Data
public class MangerSkillsBean {
    private String devotes;
    private List<SimpleGameBean> games;
    private String period;
    private String pic;
    private String unit;
    private String receiveCycles;
    private String receiveTime;
}
