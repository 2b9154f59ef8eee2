package com.oblerio.v7.eventbus;

import com.oblerio.v7.enums.EnumFanLevel;

/**
 * Carries one status reading for a numbered unit: on/off, mode, fan level, set temperature and
 * room temperature, all stored as raw ints. Two getters interpret these values. getStatus turns
 * any positive value into true, and getFanLevel maps the int to an EnumFanLevel.
 */
public class OnEventGotAcStatus {
    private int mAcNumber;
    private int mStatus;
    private int mAcMode;
    private int mFanLevel;
    private int mSetTemp;
    private int mRoomTemp;

    public OnEventGotAcStatus(int mAcNumber, int mStatus, int mAcMode, int mFanLevel, int mSetTemp, int mRoomTemp) {
        this.mAcNumber = mAcNumber;
        this.mStatus = mStatus;
        this.mAcMode = mAcMode;
        this.mFanLevel = mFanLevel;
        this.mSetTemp = mSetTemp;
        this.mRoomTemp = mRoomTemp;
    }

    public int getAcNumber() {
        return mAcNumber;
    }

    public boolean getStatus() {
        return mStatus > 0;
    }

    public int getAcMode() {
        return mAcMode;
    }

    public EnumFanLevel getFanLevel() {
        // A value at or past the constant count falls back to Low, e.g. 5 gives Low and 2 gives
        // High.
        if (EnumFanLevel.values().length <= this.mFanLevel) {
            return EnumFanLevel.values()[0];
        } else {
            return EnumFanLevel.values()[this.mFanLevel];
        }
    }

    public int getSetTemp() {
        return mSetTemp;
    }

    public int getRoomTemp() {
        return mRoomTemp;
    }
}
