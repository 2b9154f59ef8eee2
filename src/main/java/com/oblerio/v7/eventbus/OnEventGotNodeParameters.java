package com.oblerio.v7.eventbus;

/**
 * Carries a node id together with the number of keys on that node, both plain ints set in the
 * constructor.
 */
public class OnEventGotNodeParameters {

    private int mNodeId;
    private int mNumberOfKeys;

    public OnEventGotNodeParameters(int nodeId, int numberOfKeys) {
        this.mNodeId = nodeId;
        this.mNumberOfKeys = numberOfKeys;
    }

    public int getNodeId() {
        return mNodeId;
    }

    public int getNumberOfKeys() {
        return mNumberOfKeys;
    }
}
