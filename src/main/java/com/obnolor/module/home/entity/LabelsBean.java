/*
 * Holds one label record in five plain fields with hand-written getters and setters; Lombok adds
 * equals and hashCode over all five fields, and a toString that lists them.
 */
package com.obnolor.module.home.entity;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 标签
 */
@ToString(of = {"id", "name", "url", "status", "sort"})
@EqualsAndHashCode
public class LabelsBean {
    // Until a setter runs, the int fields stay zero and name and url stay null, and equality
    // compares these defaults too.
    private int id;
    private String name;
    private String url;
    private int status;
    private int sort;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public int getStatus() {
        return status;
    }

    public int getSort() {
        return sort;
    }
}
