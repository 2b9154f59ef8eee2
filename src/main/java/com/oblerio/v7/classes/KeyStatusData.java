/*
 * Holds one key's on/off state, a ratio and a timer, gives the timer split into high and low
 * bytes, and compares two instances field by field.
 */
package com.oblerio.v7.classes;

public class KeyStatusData {

    boolean mStatusOn;
    int  mRatio;
    int  mTimer;


    public KeyStatusData(boolean statusOn, int ratio, int timer) {
        this.mStatusOn = statusOn;
        this.mRatio = ratio;
        this.mTimer = timer;
    }

    public boolean isStatusOn() {
        return mStatusOn;
    }

    public void setStatusOn(boolean mStatusOn) {
        this.mStatusOn = mStatusOn;
    }

    public int getRatio() {
        return mRatio;
    }

    public void setRatio(int mRatio) {
        this.mRatio = mRatio;
    }

    public int getTimer() {
        return mTimer;
    }

    public void setTimer(int mTimer) {
        this.mTimer = mTimer;
    }

    /**
     * Integer division already drops the remainder before Math.floor runs, e.g. a timer of 600
     * gives 2.
     */
    public int getTimerHi() {
        return (int) Math.floor(mTimer / 256);
    }

    /**
     * The remainder after the high byte, e.g. 600 % 256 = 88, so 2 * 256 + 88 rebuilds 600.
     */
    public int getTimerLo() {
        return Math.round(mTimer % 256);
    }

    /**
     * True only when all three fields match.
     */
    public boolean isSame(KeyStatusData keyStatusData) {
        return keyStatusData.isStatusOn() == this.mStatusOn && keyStatusData.getRatio() == this.mRatio && keyStatusData.getTimer() == this.mTimer;
    }
}
