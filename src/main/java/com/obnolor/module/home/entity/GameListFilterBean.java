/*
 * Serializable Lombok holder for one filter group and its selectable options.
 */
package com.obnolor.module.home.entity;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class GameListFilterBean implements Serializable {
    private int id;
    private String name;
    private List<MatchBean> beans;


    /**
     * Inner class, so serializing a MatchBean also serializes its enclosing GameListFilterBean.
     */
    @Data
    public final class MatchBean implements Serializable{
        /**
         * Starts false, and Lombok names its accessors isSelected and setSelected.
         */
        private boolean Selected=false;
        private long id;
        private String name;
    }
}
