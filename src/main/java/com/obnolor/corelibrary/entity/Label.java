/*
 * Holds one label as five nullable fields with value-based equality, so two instances with the
 * same id, name, url, status and sort compare equal and hash alike. equals, hashCode and toString
 * all read the fields through the getters in that same order. Every field starts null through the
 * implicit constructor and is filled in one by one through the setters.
 */
package com.obnolor.corelibrary.entity;

import java.io.Serializable;

public class Label implements Serializable {
    private Long id;
    private String name;
    private Integer sort;
    private Integer status;
    private String url;

    /**
     * equals calls this on the other object, so both sides must accept each other's class before
     * any field is compared.
     */
    protected boolean canEqual(Object other) {
        return other instanceof Label;
    }

    @Override // java.lang.Object
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Label)) {
            return false;
        }
        Label other = (Label) o;
        if (!other.canEqual(this)) {
            return false;
        }
        // Each field is compared null-safely: two nulls match, a single null fails, and otherwise
        // the wrapper's equals decides. A status of 1000 therefore matches another 1000 even when
        // the two are distinct Integer objects.
        Long this$id = getId();
        Long other$id = other.getId();
        if (this$id == null) {
            if (other$id != null) {
                return false;
            }
        } else if (!this$id.equals(other$id)) {
            return false;
        }
        String this$name = getName();
        String other$name = other.getName();
        if (this$name == null) {
            if (other$name != null) {
                return false;
            }
        } else if (!this$name.equals(other$name)) {
            return false;
        }
        String this$url = getUrl();
        String other$url = other.getUrl();
        if (this$url == null) {
            if (other$url != null) {
                return false;
            }
        } else if (!this$url.equals(other$url)) {
            return false;
        }
        Integer this$status = getStatus();
        Integer other$status = other.getStatus();
        if (this$status == null) {
            if (other$status != null) {
                return false;
            }
        } else if (!this$status.equals(other$status)) {
            return false;
        }
        Integer this$sort = getSort();
        Integer other$sort = other.getSort();
        if (this$sort == null) {
            if (other$sort != null) {
                return false;
            }
        } else if (!this$sort.equals(other$sort)) {
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public int hashCode() {
        Long $id = getId();
        // The hash starts as 59 plus the id's hash, with 43 used for null, and then folds in each
        // later field as result*59 plus its hash, wrapping on int overflow. With every field null
        // the chain runs 102, 6061, 357642, 21100921, 1244954382.
        int result = ($id == null ? 43 : $id.hashCode()) + 59;
        String $name = getName();
        int result2 = (result * 59) + ($name == null ? 43 : $name.hashCode());
        String $url = getUrl();
        int result3 = (result2 * 59) + ($url == null ? 43 : $url.hashCode());
        Integer $status = getStatus();
        int result4 = (result3 * 59) + ($status == null ? 43 : $status.hashCode());
        Integer $sort = getSort();
        return (result4 * 59) + ($sort != null ? $sort.hashCode() : 43);
    }

    /**
     * equals and hashCode read these fields, so changing one on an instance stored as a HashMap
     * key or HashSet element leaves it filed under its old hash.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String toString() {
        // Fields print in equals order rather than declaration order, and a null prints as the
        // word null.
        return "Label(id=" + getId() + ", name=" + getName() + ", url=" + getUrl() + ", status=" + getStatus() + ", sort=" + getSort() + ")";
    }

    public Long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getUrl() {
        return this.url;
    }

    public Integer getStatus() {
        return this.status;
    }

    public Integer getSort() {
        return this.sort;
    }
}
