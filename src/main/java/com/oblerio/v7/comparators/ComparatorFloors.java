/*
 * Orders FloorEntity objects by name alphabetically, with upper and lower case treated alike.
 */
package com.oblerio.v7.comparators;

import com.oblerio.v7.models.FloorEntity;

import java.util.Comparator;

public class ComparatorFloors implements Comparator<FloorEntity> {


    @Override
    public int compare(FloorEntity lhs, FloorEntity rhs) {

        // A null entity or a null name makes the pair compare as equal.
        if (lhs == null || rhs == null || lhs.getName() == null || rhs.getName() == null) {
            return 0;
        }

        return lhs.getName().compareToIgnoreCase(rhs.getName());
    }
}
