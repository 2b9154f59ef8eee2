package com.oblerio.v7.eventbus;

/**
 * Pairs a floor number with its name; both are set once in the constructor and only read
 * afterwards.
 */
public class OnEventGotFloorParameters {

    private int mFloorNumber;
    private String mFloorName;

    public OnEventGotFloorParameters(int floorNumber, String floorName) {
        this.mFloorNumber = floorNumber;
        this.mFloorName = floorName;
    }

    public int getFloorNumber() {
        return mFloorNumber;
    }

    public String getFloorName() {
        return mFloorName;
    }

}
