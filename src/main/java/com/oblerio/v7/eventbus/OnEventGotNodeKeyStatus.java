package com.oblerio.v7.eventbus;

import com.oblerio.v7.classes.KeyStatusData;

/**
 * Tags a KeyStatusData with the node number and key number it belongs to, so a receiver can find
 * the matching key.
 */
public class OnEventGotNodeKeyStatus {

    private int mNodeNumber;
    private int mKeyNumber;

    /**
     * Held by reference, so later changes to the passed object show through getKeyStatusData.
     */
    private KeyStatusData mKeyStatusData;

    public OnEventGotNodeKeyStatus(int nodeNumber, int keyNumber, KeyStatusData keyStatusData) {
        this.mNodeNumber = nodeNumber;
        this.mKeyNumber = keyNumber;
        this.mKeyStatusData = keyStatusData;
    }

    public KeyStatusData getKeyStatusData() {
        return mKeyStatusData;
    }

    public int getNodeNumber() {
        return mNodeNumber;
    }

    public int getKeyNumber() {
        return mKeyNumber;
    }
}
