/*
 * Fluent builder that sets path, type, ordering and keys on one YangNode.
 */
package com.e2e.stingray.core.data.model.yang;

import java.util.List;

public class YangNodeBuilder {

    private YangNode node = new YangNode();

    public YangNodeBuilder path(String path) {
        node.setPath(path);
        return this;
    }

    public YangNodeBuilder type(YangNodeType type) {
        node.setType(type);
        return this;
    }

    public YangNodeBuilder userOrdered(boolean userOrdered) {
        node.setUserOrdered(userOrdered);
        return this;
    }

    public YangNodeBuilder keys(List<String> keys) {
        node.setKeys(keys);
        return this;
    }

    /**
     * Returns the same instance the setters changed, so builder calls after build still modify
     * that node; use one builder per node.
     */
    public YangNode build() {
        return node;
    }
}
