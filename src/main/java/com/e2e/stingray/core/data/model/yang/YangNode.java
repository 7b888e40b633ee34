/*
 * Mutable description of one YANG schema node: its path, its node type, whether the list is
 * ordered-by user, and its key leaf names, all set through plain setters.
 */
package com.e2e.stingray.core.data.model.yang;

import java.util.List;

/**
 * A schema node of a yang model. The path joins the node names from the top with "|", e.g.
 * "interfaces|interface|name"; keys are the key leaf names of a list.
 */
public class YangNode {

    private String path;
    private YangNodeType type;
    private boolean userOrdered;
    private List<String> keys;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public YangNodeType getType() {
        return type;
    }

    public void setType(YangNodeType type) {
        this.type = type;
    }

    public boolean isUserOrdered() {
        return userOrdered;
    }

    public void setUserOrdered(boolean userOrdered) {
        this.userOrdered = userOrdered;
    }

    /**
     * Returns the list as set, not a copy, so the key order the caller gave is kept, and keys is
     * null until set.
     */
    public List<String> getKeys() {
        return keys;
    }

    public void setKeys(List<String> keys) {
        this.keys = keys;
    }
}
