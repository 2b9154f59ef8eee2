/*
 * Orders NodeEntity objects by the name of the room each one belongs to, ignoring case.
 */
package com.oblerio.v7.comparators;

import com.oblerio.v7.models.NodeEntity;

import java.util.Comparator;

public class ComparatorNode implements Comparator<NodeEntity> {


    @Override
    public int compare(NodeEntity lhs, NodeEntity rhs) {

        // getRoom() is called with no null check, so each compared node must have a room.
        if (lhs == null || rhs == null || lhs.getRoom().getName() == null || rhs.getRoom().getName() == null) {
            return 0;
        }

        return lhs.getRoom().getName().compareToIgnoreCase(rhs.getRoom().getName());
    }
}
