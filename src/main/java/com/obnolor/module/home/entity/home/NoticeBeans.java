/*
 * Groups a list of notice entries under an integer type and a name, serializable as one unit.
 */
package com.obnolor.module.home.entity.home;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class NoticeBeans implements Serializable{

    private int type;
    private String name;
    private List<NoticeBean> beans;
}
