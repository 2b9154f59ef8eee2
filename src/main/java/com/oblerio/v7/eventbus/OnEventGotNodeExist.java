package com.oblerio.v7.eventbus;

import java.util.List;

/**
 * Carries node ids as a List of Byte, stored as given. Byte is signed, so ids above 127 read back
 * as negative.
 */
public class OnEventGotNodeExist {

    private List<Byte> mNodesIds;

    public OnEventGotNodeExist(List<Byte> nodeId) {
        this.mNodesIds = nodeId;
    }

    public List<Byte> getNodesIds() {
        return mNodesIds;
    }

}
