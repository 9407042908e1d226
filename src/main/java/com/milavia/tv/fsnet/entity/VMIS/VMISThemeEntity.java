/*
 * Theme with an id and a name, compared by value so that equal themes match in lists and hash
 * sets.
 */
package com.milavia.tv.fsnet.entity.VMIS;

import java.io.Serializable;

/**
 * VMIS 版块
 */
public class VMISThemeEntity implements Serializable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        VMISThemeEntity that = (VMISThemeEntity) o;
        return (id == null ? that.id == null : id.equals(that.id))
                && (name == null ? that.name == null : name.equals(that.name));
    }

    @Override
    public int hashCode() {
        // Combines both hashes as 31*h(id)+h(name), counting null as 0, in step with equals: two
        // themes with a null id and a null name both hash to 0 and are equal.
        return 31 * (id == null ? 0 : id.hashCode()) + (name == null ? 0 : name.hashCode());
    }
}
