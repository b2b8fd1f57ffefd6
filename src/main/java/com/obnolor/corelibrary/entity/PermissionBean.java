/*
 * Describes a permission by id, title and description, all passed in together through the only
 * constructor and changeable later through setters. equals and hashCode both use id, then title,
 * then description, comparing each null-safely. Two beans built from the same three strings are
 * therefore interchangeable as map keys or set members.
 */
package com.obnolor.corelibrary.entity;

public class PermissionBean {
    /**
     * Declaration order here differs from the order equals, hashCode and toString use, which is
     * id, title, description.
     */
    private String description;
    private String id;
    private String title;

    protected boolean canEqual(Object other) {
        return other instanceof PermissionBean;
    }

    @Override // java.lang.Object
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof PermissionBean)) {
            return false;
        }
        PermissionBean other = (PermissionBean) o;
        // This is checked on the other object as well, so a subclass that rejects PermissionBean
        // in canEqual keeps equality symmetric.
        if (!other.canEqual(this)) {
            return false;
        }
        String this$id = getId();
        String other$id = other.getId();
        if (this$id == null) {
            if (other$id != null) {
                return false;
            }
        } else if (!this$id.equals(other$id)) {
            return false;
        }
        String this$title = getTitle();
        String other$title = other.getTitle();
        if (this$title == null) {
            if (other$title != null) {
                return false;
            }
        } else if (!this$title.equals(other$title)) {
            return false;
        }
        String this$description = getDescription();
        String other$description = other.getDescription();
        if (this$description == null) {
            if (other$description != null) {
                return false;
            }
        } else if (!this$description.equals(other$description)) {
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public int hashCode() {
        String $id = getId();
        int result = ($id == null ? 43 : $id.hashCode()) + 59;
        String $title = getTitle();
        // With all three fields null the steps give 102, then 6061, then 357642.
        int result2 = (result * 59) + ($title == null ? 43 : $title.hashCode());
        String $description = getDescription();
        return (result2 * 59) + ($description != null ? $description.hashCode() : 43);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String toString() {
        return "PermissionBean(id=" + getId() + ", title=" + getTitle() + ", description=" + getDescription() + ")";
    }

    public String getId() {
        return this.id;
    }

    public String getTitle() {
        return this.title;
    }

    public String getDescription() {
        return this.description;
    }

    /**
     * Declaring this constructor removes the implicit no-argument one, so every instance is built
     * here. Any of the three arguments may be null and is stored unchanged.
     */
    public PermissionBean(String id, String title, String description) {
        this.id = id;
        this.title = title;
        this.description = description;
    }
}
