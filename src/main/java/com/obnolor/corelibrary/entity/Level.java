/*
 * Holds an id and a name as nullable strings, with equals, hashCode and toString all built from
 * those two fields in the same order.
 */
package com.obnolor.corelibrary.entity;

public class Level {
    private String id;
    private String name;

    protected boolean canEqual(Object other) {
        return other instanceof Level;
    }

    @Override // java.lang.Object
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Level)) {
            return false;
        }
        Level other = (Level) o;
        // The other object is asked too, so a subclass that narrows canEqual is never equal to a
        // plain Level in either direction.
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
        String this$name = getName();
        String other$name = other.getName();
        if (this$name == null) {
            if (other$name != null) {
                return false;
            }
        } else if (!this$name.equals(other$name)) {
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public int hashCode() {
        String $id = getId();
        // With both fields null this gives 43+59 = 102 and then 102*59+43 = 6061, because a null
        // field always contributes 43.
        int result = ($id == null ? 43 : $id.hashCode()) + 59;
        String $name = getName();
        return (result * 59) + ($name != null ? $name.hashCode() : 43);
    }

    /**
     * Setters store the value as given, null included, with nothing checked.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String toString() {
        return "Level(id=" + getId() + ", name=" + getName() + ")";
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }
}
