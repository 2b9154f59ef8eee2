/*
 * Orders NodeKey objects by numeric category ascending, then by name ignoring case within one
 * category.
 */
package com.oblerio.v7.comparators;

import com.oblerio.v7.models.NodeKey;

import java.util.Comparator;

public class ComparatorNodeKey implements Comparator<NodeKey> {


    @Override
    public int compare(NodeKey lhs, NodeKey rhs) {

        if (lhs.getCategory() < rhs.getCategory()) {
            return -1;
        }

        if (lhs.getCategory() > rhs.getCategory()) {
            return 1;
        }

        // Reached only on equal categories, e.g. two keys in category 1; both names must be
        // non-null.
        return lhs.getName().compareToIgnoreCase(rhs.getName());

    }
}
