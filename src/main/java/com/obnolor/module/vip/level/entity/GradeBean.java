/*
 * Plain data holder for a user's grade record with progress values, an expiry flag, and lists of
 * authorities and grades; Lombok supplies accessors, equals, hashCode and toString on all three
 * classes.
 */
package com.obnolor.module.vip.level.entity;

import java.util.List;

import lombok.Data;

@Data
public class GradeBean {

    private String id;
    private String nickname;
    private String avatar;
    private String grade;
    private String gradeIcon;
    private String next;
    private List<Authority> authority;
    private List<Grade> grades;
    private boolean expire;
    private Integer value;
    private Integer nextValue;

    @Data
    public class Authority {
        private Integer id;
        private String name;
        private String desc;
        private String froze;
        private String icon;
        private String text;
    }

    @Data
    public class Grade {
        private Integer id;
        private String name;
        private String desc;
        private String froze;
        private String icon;
        private String text;
        /**
         * Defaults to false; Lombok names its accessors isShow and setShow, and the list adapter
         * reads it to choose between the icon and the froze image.
         */
        private boolean isShow = false;
    }
}
