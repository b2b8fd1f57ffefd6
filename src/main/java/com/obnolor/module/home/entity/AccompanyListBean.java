/*
 * Lombok data holder for one page of accompany records, with its paging fields: offset, limit,
 * size, pages and current.
 */
package com.obnolor.module.home.entity;

import java.util.List;

import lombok.Data;

@Data
public class AccompanyListBean {
    private String classId;
    private String name;
    private int offset;
    private int limit;
    private int size;
    private int pages;
    private int current;
    private boolean searchCount;
    private boolean openSort;
    private List<AccompanyItemBean> records;
}
