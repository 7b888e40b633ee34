/*
 * Kinds of YANG schema node: container, list, leaf or leaf-list.
 */
package com.e2e.stingray.core.data.model.yang;

public enum YangNodeType {
    CONTAINER,
    LIST,
    LEAF,
    LEAF_LIST
}
