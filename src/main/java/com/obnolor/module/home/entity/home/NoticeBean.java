/*
 * Serializable notice entry giving a user's id, icon, gender, activity, description and nickname,
 * plus a list of id and name labels.
 */
package com.obnolor.module.home.entity.home;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public final class NoticeBean implements Serializable {

    private String id;
    private String icon;
    private String gender;
    private String active;
    private String description;
    private String nickname;

    private List<LabelBean> labels;

    /**
     * This label type is a non-static inner class, so creating one needs an enclosing notice
     * instance.
     */
    @Data
    public final class LabelBean implements Serializable{

        private String id;
        private String name;

    }
}
