package com.oblerio.v7.eventbus;

/**
 * Pairs a unit number with an on/off status that is already a boolean, unlike OnEventGotAcStatus,
 * which converts an int.
 */
public class OnEventGotAcStatusUpdate {
    private int mAcNumber;
    private boolean mStatus;

    public OnEventGotAcStatusUpdate(int mAcNumber, boolean mStatus) {
        this.mAcNumber = mAcNumber;
        this.mStatus = mStatus;
    }

    public boolean getStatus() {
        return mStatus;
    }

    public int getAcNumber() {
        return mAcNumber;
    }
}
