package com.oblerio.v7.eventbus;

/**
 * Carries a single int id and nothing else.
 */
public class OnEventGotAcExist {
    private int mId;

    public OnEventGotAcExist(int id) {
        this.mId = id;
    }

    public int getId() {
        return mId;
    }
}
