/*
 * Orders RoomEntity objects by name alphabetically, with upper and lower case treated alike.
 */
package com.oblerio.v7.comparators;

import com.oblerio.v7.models.RoomEntity;

import java.util.Comparator;

public class ComparatorRooms implements Comparator<RoomEntity> {


    @Override
    public int compare(RoomEntity lhs, RoomEntity rhs) {

        // A null entity or a null name makes the pair compare as equal.
        if (lhs == null || rhs == null || lhs.getName() == null || rhs.getName() == null) {
            return 0;
        }

        return lhs.getName().compareToIgnoreCase(rhs.getName());
    }
}
