/*
 * Lombok holder for filter groups, where each group has an id, a name and a list of game options.
 */
package com.obnolor.module.home.entity;

import java.util.List;

import lombok.Data;

@Data
public class GameFilterBean {


    private List<FilterCondition> gameFilterList;

    /**
     * Inner, not static, so each instance needs an enclosing GameFilterBean.
     */
    @Data
    public class GameList {

        private int id;
        private String name;
    }


    @Data
    public class FilterCondition{

        private int id;
        private String name;
        private List<GameList> list;

    }

}
