package com.oblerio.v7.eventbus;

import com.oblerio.v7.enums.ENodeKeyType;

/**
 * Describes one key on one node: node number, key number, name, category, location and
 * ENodeKeyType. All six are fixed by the constructor and exposed through getters without any
 * conversion or checks.
 */
public class OnEventGotNodeKeyParameters {

    private int mNodeNumber;
    private int mKeyNumber;
    private String mKeyName;
    private int mKeyCategory;
    private int mKeyLocation;
    /**
     * Can be null when it was built with ENodeKeyType.fromInt from an unknown id; a switch on a
     * null enum throws.
     */
    private ENodeKeyType mENodeKeyType;

    /**
     * Four of these parameters are ints that differ only by position: node number, key number,
     * category and then location.
     */
    public OnEventGotNodeKeyParameters(int nodeNumber, int keyNumber, String keyName, int keyCategory, int keyLocation, ENodeKeyType eNodeKeyType) {
        this.mNodeNumber = nodeNumber;
        this.mKeyNumber = keyNumber;
        this.mKeyName = keyName;
        this.mKeyCategory = keyCategory;
        this.mKeyLocation = keyLocation;
        this.mENodeKeyType = eNodeKeyType;
    }

    public int getNodeNumber() {
        return mNodeNumber;
    }

    public int getKeyNumber() {
        return mKeyNumber;
    }

    public String getKeyName() {
        return mKeyName;
    }

    public int getKeyCategory() {
        return mKeyCategory;
    }

    public int getKeyLocation() {
        return mKeyLocation;
    }

    public ENodeKeyType getNodeKeyType() {
        return mENodeKeyType;
    }
}
