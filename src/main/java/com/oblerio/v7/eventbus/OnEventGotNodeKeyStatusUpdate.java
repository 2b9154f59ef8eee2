package com.oblerio.v7.eventbus;

import com.oblerio.v7.classes.KeyStatusData;

/**
 * Has the same fields and getters as OnEventGotNodeKeyStatus. Only the class differs, so
 * subscribers can handle the two separately by type.
 */
public class OnEventGotNodeKeyStatusUpdate {

    private int mNodeNumber;
    private int mKeyNumber;

    /**
     * Held by reference; the getter returns the object given to the constructor.
     */
    private KeyStatusData mKeyStatusData;

    public OnEventGotNodeKeyStatusUpdate(int nodeNumber, int keyNumber, KeyStatusData keyStatusData) {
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
