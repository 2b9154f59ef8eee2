package com.oblerio.v7.eventbus;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries a list of floor ids as Byte values.
 */
public class OnEventGotFloorExist {
    /**
     * The constructor always replaces this empty list with whatever it receives, null included.
     */
    List<Byte> mFloorsIds = new ArrayList<>();

    public OnEventGotFloorExist(List<Byte> floorsId) {
        this.mFloorsIds = floorsId;
    }

    public List<Byte> getFloorsIds() {
        return mFloorsIds;
    }
}
