/*
 * Holds a group's display name, icon resource id, object type and object id, and tracks whether
 * the name counts as custom.
 */
package com.oblerio.v7.twocentscode;

import com.oblerio.v7.enums.EObjectType;

public class ObjectCustomGroup {

    private String mName;
    private int mIconId;
    private boolean mIsCustom;
    private EObjectType mObjectType;
    private int mObjectId;

    public ObjectCustomGroup(String pName, int pIconId, EObjectType pObjectType, int pObjectId) {
        mName = pName;
        mIconId = pIconId;

        // A null or empty name gives false and a non-empty one such as "Lights" gives true.
        if (mName != null && !mName.isEmpty())
            mIsCustom = true;
        else
            mIsCustom = false;

        mObjectType = pObjectType;
        mObjectId = pObjectId;
    }

    public String getName() {
        return mName;
    }

    public int getIconId() {
        return mIconId;
    }

    public boolean isCustom() {
        return mIsCustom;
    }

    public void setName(String pName) {
        // Set to true on every call, even when pName is null or empty.
        mName = pName;
        mIsCustom = true;
    }

    public EObjectType getObjectType() {
        return mObjectType;
    }

    public int getObjectId() {
        return mObjectId;
    }
}
