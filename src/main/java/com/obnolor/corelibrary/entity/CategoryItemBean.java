/*
 * A record for one entry inside a category. It carries parent ids, a game id, a level, a value
 * with its unit, and status, sort and state integers. With no final fields, @Data yields a
 * no-argument constructor and setters for every field.
 */
package com.obnolor.corelibrary.entity;

import lombok.Data;
import lombok.ToString;

/**
 * 分类实体类
 */
@Data
@ToString
public class CategoryItemBean {

    /**
     * Starts false. Lombok names this field's setter setSelected, which pairs with the isSelected
     * getter written below.
     */
    private boolean isSelected = false;
    private String pids;
    private String pid;
    private int status;
    private String id;
    private String gameId;
    private String name;
    private int sort;
    private String pic;
    private int level;
    private String value;
    private String unit;
    private int areaState;
    private int sanState;

    public boolean isSelected() {
        return isSelected;
    }

    public String getPids() {
        return pids;
    }

    public String getPid() {
        return pid;
    }

    public int getStatus() {
        return status;
    }

    public String getId() {
        return id;
    }

    public String getGameId() {
        return gameId;
    }

    public String getName() {
        return name;
    }

    public int getSort() {
        return sort;
    }

    public String getPic() {
        return pic;
    }

    public int getLevel() {
        return level;
    }

    public String getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }

    public int getAreaState() {
        return areaState;
    }

    public int getSanState() {
        return sanState;
    }
}
