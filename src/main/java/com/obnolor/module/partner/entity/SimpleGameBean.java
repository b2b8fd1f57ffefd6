/*
 * Lombok @Data holder for one game service entry: user and display strings, BigDecimal prices,
 * labels and SkillDict selections.
 */
package com.obnolor.module.partner.entity;

import com.obnolor.corelibrary.entity.Label;
import com.obnolor.corelibrary.entity.SkillDict;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import lombok.Data;

@Data
public class SimpleGameBean implements Serializable {
    private String nickname;
    private String icon;
    /**
     * gender and receive are primitives, so they read as 0 when unset, never null.
     */
    private int gender;
    private String name;
    private String pic;
    private String unit;
    private BigDecimal amtPrice;
    private BigDecimal catPrice;
    private List<Label> labels;
    private SkillDict area;
    private SkillDict san;
    private List<SkillDict> skills;
    private int receive;
    private String userName;
    private String userIcon;
    private String serviceId;
}
