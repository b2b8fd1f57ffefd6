/*
 * Serializable id and name pair that MainGameListBean uses for service area, third area and liked
 * items.
 */
package com.obnolor.module.member.entity.mainGame;

import java.io.Serializable;

import lombok.Data;

@Data
public class SkillDict implements Serializable {
    private Long id;
    private String name;
}
