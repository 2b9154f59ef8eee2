/*
 * Orders AirConditionEntity objects by name alphabetically, with upper and lower case treated
 * alike.
 */
package com.oblerio.v7.comparators;

import com.oblerio.v7.models.AirConditionEntity;

import java.util.Comparator;

public class ComparatorAc implements Comparator<AirConditionEntity> {


    @Override
    public int compare(AirConditionEntity lhs, AirConditionEntity rhs) {

        // A null entity or a null name makes the pair compare as equal, returning 0.
        if (lhs == null || rhs == null || lhs.getName() == null || rhs.getName() == null) {
            return 0;
        }

        return lhs.getName().compareToIgnoreCase(rhs.getName());
    }
}
