package com.obnolor.corelibrary.ui.refresh;

import java.io.Serializable;

/**
 * Paging state of a list: the page shown last (1-based), the page size, and the page count and
 * record count the server reported. A server reply's paging fields (current, pages, total, and
 * pageSize if present) are parsed straight into a new bean with fastjson.
 * <p>
 * Getters and setters are written out (no Lombok) because Kotlin callers read them as properties.
 */
public class PagingBean implements Serializable {

    /** Page shown last, starting at 1. */
    private int current = 1;
    /** Rows asked for per page. */
    private int pageSize = 10;
    /** Page count; 0 until the server says. */
    private int pages = 0;
    /** Record count; 0 until the server says. */
    private int total = 0;

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /** Moves on to the next page. */
    public void addIndex() {
        current++;
    }

    @Override
    public String toString() {
        return "PagingBean{current=" + current + ", pageSize=" + pageSize + ", pages=" + pages + ", total=" + total + "}";
    }
}
